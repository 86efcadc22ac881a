/*
 * Interface extending TransactionSource2 with calls to supply option data and HTML form elements
 * and to reset and validate; behaviour lives in implementations.
 */
package unnamed;

import java.util.List;

import org.w3c.dom.html.HTMLFormElement;

public interface FormEditor
    extends TransactionSource2
{
    public void setOptions( List data );

    public void setForms( HTMLFormElement[] forms );

    public void reset();

    public void validate();
}
