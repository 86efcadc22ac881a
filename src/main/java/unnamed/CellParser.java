/*
 * Breaks the text of an HTML table cell into parsed pieces gathered in an ItemCollector. parseCell
 * pulls the cell's text and notes whether it holds form controls, and parseText classifies the
 * text through Cell.parse. For types 15 and 11 it splits the text at the first matching separator,
 * turning each left piece into a DataLabel record or a Cell entry and recursing on the rest.
 * attachLinks then hands every anchor and button in the cell to each collected item. The class
 * keeps no state; every method is static.
 */
package unnamed;

import com.jalvito.dom.util.NodeUtils;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLStyleElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;

public class CellParser
{
  private static final String[] SEPARATORS = { " and ", " & ", " or ", " due on ", " on ", "\n", "\r", "|", "(", "/", ":", " due " };

  private static final String[] DUE_SEPARATORS = { " due ", " due on " };

  private static final String[] OF_SEPARATORS = { " of " };

  private static final Class[] HTML_ELEMENT_CLASSES = { 
    HTMLTableElement.class, 
    HTMLStyleElement.class };

  private CellParser()
  {
  }

  public static ItemCollector parseCell(HTMLTableCellElement element) {
    String text = NodeUtils.getVisibleText(element, HTML_ELEMENT_CLASSES).trim();
    // Alternate text is read only when no visible text is left after trimming.
    if (text.length() == 0) {
      text = NodeUtils.getAlternateText(element, HTML_ELEMENT_CLASSES).trim();
    }
    NodeList inputElements = element.getElementsByTagName("INPUT");
    // A cell counts as input when it contains any INPUT element, or failing that any SELECT
    // element.
    if (inputElements.getLength() == 0) {
      inputElements = element.getElementsByTagName("SELECT");
    }
    boolean isInput = inputElements.getLength() > 0;

    ItemCollector collection = parseText(XmlUtil.normalizeWhitespace(text), null, isInput);

    attachLinks(collection, element);

    return collection;
  }

  public static ItemCollector parseText(String inputText, ItemCollector collector, boolean isInput) {
    if (collector == null) {
      collector = new ItemCollector();
    }

    Cell item = createItem(inputText);
    int tokenOrType = item.getCount();

    // Inside an input cell, types 15 and 16 are both recast as 17, which then takes the
    // single-entry path below.
    if ((isInput) && ((tokenOrType == 15) || (tokenOrType == 16))) {
      tokenOrType = 17;
      item.setType(17);
    }

    if ((tokenOrType != 15) && (tokenOrType != 11)) {
      collector.addEntry(item);
      return collector;
    }

    // Outside input cells, text without a colon is first tried whole as a DataLabel, and a
    // successful parse ends the split.
    if ((!isInput) && (inputText.indexOf(":") < 0)) {
      DataLabel tuple = parseTypedValue(inputText);
      if (tuple != null) {
        collector.addRecord(tuple);
        return collector;
      }

    }

    int splitIndex = -1;
    String separator = "";
    int len = SEPARATORS.length;
    // Separators are tried in array order, not by position in the text, so any " and " wins over
    // an earlier "(", and " due on " is tried before " on " and " due ".
    for (int i = 0; i < len; i++) {
      separator = SEPARATORS[i];
      splitIndex = inputText.indexOf(separator);
      // A "/" that ends the text or is followed by a digit is not a split point, so "12/31" stays
      // whole and the search moves on to the next separator.
      if (splitIndex < 0) continue; if ((separator.equals("/")) && (
        (splitIndex == inputText.length() - 1) || 
        (Character.isDigit(inputText.charAt(splitIndex + 1)))))
      {
        splitIndex = -1;
        continue;
      }
      break;
    }

    if (splitIndex < 0)
    {
      collector.addEntry(createItem(inputText));
      return collector;
    }

    String leftOfSep = inputText.substring(0, splitIndex);
    len = OF_SEPARATORS.length;
    for (int i = 0; i < len; i++) {
      // A left piece ending in " of " keeps the whole text together as one entry.
      if (leftOfSep.endsWith(OF_SEPARATORS[i])) {
        collector.addEntry(createItem(inputText));
        return collector;
      }
    }
    DataLabel tuple = parseTypedValue(leftOfSep);

    if (tuple == null)
    {
      boolean isDue = false;
      len = DUE_SEPARATORS.length;
      for (int i = 0; i < len; i++) {
        if (separator.equals(DUE_SEPARATORS[i])) {
          isDue = true;
          break;
        }

      }

      // The due separators are dropped, while any other separator stays on the left piece; for a
      // whole text of type 15 or 11 outside an input cell, "Pay or Transfer" yields the entry "Pay
      // or " and a recursive parse of "Transfer".
      if (isDue) {
        item = createItem(leftOfSep);
      } else {
        leftOfSep = new StringBuffer(String.valueOf(leftOfSep)).append(separator).toString();
        item = createItem(leftOfSep);
      }
      item.setEnabled(true);
      collector.addEntry(item);
    } else {
      tuple.setEnabled(true);
      collector.addRecord(tuple);
    }
    // The remainder is parsed again with the same collector, so its type check and separator
    // search start over; an empty remainder ends the recursion.
    String rightOfSep = inputText.substring(splitIndex + separator.length());
    if (rightOfSep.length() > 0) {
      return parseText(rightOfSep, collector, isInput);
    }
    return collector;
  }

  private static DataLabel parseTypedValue(String priceString) {
    // A line break joins the text once: the part before the first newline (or the first carriage
    // return if there is no newline) and the rest are each trimmed and rejoined by one space, so
    // "Due\n  $5.00" becomes "Due $5.00".
    int index = priceString.indexOf('\n');
    if (index < 0) {
      index = priceString.indexOf('\r');
    }
    if (index >= 0) {
      priceString = new StringBuffer(String.valueOf(priceString.substring(0, index).trim())).append(" ").append(priceString.substring(index).trim()).toString();
    }
    try
    {
      return DataLabel.parseLabel(priceString);
    }
    catch (InstantiationException e)
    {
    }
    // A parse that throws InstantiationException is reported as null, which callers treat as "not
    // a DataLabel".
    return null;
  }

  private static Cell createItem(String source)
  {
    return Cell.parse(source);
  }

  private static void attachLinks(ItemCollector details, HTMLTableCellElement element)
  {
    // Each anchor, then each submit, image or button input, is passed to setValue on every item
    // already in the collector.
    List rules = details.getItems();

    List anchorElements = NodeUtils.getElementsByTagName(element, "A", HTML_ELEMENT_CLASSES);
    for (Iterator iter = anchorElements.iterator(); iter.hasNext(); ) {
      HTMLAnchorElement anchor = (HTMLAnchorElement)iter.next();
      applyToAll(rules, anchor);
    }

    List inputElements = NodeUtils.getElementsByTagName(element, "INPUT", HTML_ELEMENT_CLASSES);
    for (Iterator iter = inputElements.iterator(); iter.hasNext(); ) {
      HTMLInputElement input = (HTMLInputElement)iter.next();
      String type = input.getType().toLowerCase();
      if ((type.equals("submit")) || (type.equals("image")) || 
        (type.equals("button"))) {
        applyToAll(rules, input);
      }
    }
  }

  private static void applyToAll(List rules, Object object) {
    for (Iterator iter = rules.iterator(); iter.hasNext(); ) {
      RecordSource rule = (RecordSource)iter.next();
      rule.setValue(object);
    }
  }
}
