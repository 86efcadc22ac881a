/*
 * Collects forms in which a select element was seen: handleSelect raises a flag, isFormValid
 * records the current form while it is raised, and reset lowers it before the next form.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLSelectElement;

/**
 * A FormVisitor that keeps track of all the forms that contain at least
 * one select element.
 */
public class SelectedFormTracker extends FormVisitorAdapter implements FormHolder
{
  private List forms = new LinkedList();
  
  private boolean selected;

  public SelectedFormTracker()
  {
    
  }
  
  public HTMLFormElement[] getForms()
  {
    if (forms.size() == 0)
      return EMPTY;
    
    return (HTMLFormElement[])forms.toArray(EMPTY);
  }
  
  public void clear()
  {
    forms.clear();
  }
  
  public void handleSelect(HTMLSelectElement selectElement)
  {
    selected = true;  
  }

  public boolean isFormValid()
  {
    // Only reset clears the flag, so skipping it records every later form; calling this twice
    // appends the form twice.
    if (selected)
      forms.add(super.form);
    
    return selected;
  }

  public void reset()
  {
    selected = false;
  }
}
