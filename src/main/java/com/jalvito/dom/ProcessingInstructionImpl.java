/*
 * A processing-instruction node whose target serves as both its node name and `getTarget` result.
 * Its data is the inherited node value, so `getData` and `setData` simply read and write that
 * value.
 */
package com.jalvito.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.ProcessingInstruction;

public class ProcessingInstructionImpl extends CharacterDataImpl
    implements ProcessingInstruction
{
    public String target;

    public ProcessingInstructionImpl(DocumentImpl document, String target, String data)
    {
        super(document, data);
        this.target = target;
    }

    public short getNodeType()
    {
        return PROCESSING_INSTRUCTION_NODE;
    }

    public String getNodeName()
    {
        return target;
    }

    public String getTarget()
    {
        return target;
    }

    public String getData()
    {
        return getNodeValue();
    }

    public void setData(String data) throws DOMException
    {
        setNodeValue(data);
    }
}
