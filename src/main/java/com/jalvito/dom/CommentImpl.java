/*
 * Comment node: character data reported with the comment node type and the fixed name "#comment".
 */
package com.jalvito.dom;

import org.w3c.dom.Comment;

public class CommentImpl extends CharacterDataImpl implements Comment {

    public CommentImpl(DocumentImpl doc, String data)
    {
		super (doc, data);
    }

    public short getNodeType ()
    {
		return COMMENT_NODE;
    }

    public String getNodeName ()
    {
		return "#comment";
    }

}
