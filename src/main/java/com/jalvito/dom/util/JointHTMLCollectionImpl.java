package com.jalvito.dom.util;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLCollection;

/**
 * Joins two or more HTML collections into a single view.
 * 
 */
public class JointHTMLCollectionImpl implements HTMLCollection {

   /**
    * The collection of HTMLCollections in the order in which they were specified.
    */
   private final HTMLCollection[] collections;

   /**
    * Constructor for this class.
    */
   public JointHTMLCollectionImpl(final HTMLCollection[] collections) {
      // The array is kept by reference.
      this.collections = collections;
   }

   /**
    * Get the total length of all collections under this joint.
    */
   public int getLength() {
      final int l = collections.length;
      int length = 0;
      // Lengths are summed on each call, so changes in live collections are reflected.
      for (int i = 0; i < l; i++) {
         length += collections[i].getLength();
      }
      return length;
   }

   /**
    * Get the item at the specified index.
    */
   public Node item(int index) {
      Node o = null;
      HTMLCollection current;
      final int l = collections.length;
      for (int i = 0; i < l; i++) {
         current = collections[i];
         final int currentLength = current.getLength();
         // The index is reduced by each earlier collection's length. For example, with lengths
         // [3,2], index 4 maps to item 1 of the second collection. An index past the total length
         // returns null.
         if (index < currentLength) {
            o = current.item(index);
            break;
         } else {
            index -= currentLength;
         }
      }
      return o;
   }

   /**
    * Get the first node occurrence with the specified name.
    */
   public Node namedItem(final String name) {
      Node o = null;
      final int l = collections.length;
      for (int i = 0; i < l; i++) {
         // The first match in array order wins.
         o = collections[i].namedItem(name);
         if (o != null) {
            break;
         }
      }
      return o;
   }

}
