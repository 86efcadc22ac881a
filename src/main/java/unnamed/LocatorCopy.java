package unnamed;

import org.apache.xerces.xni.XMLLocator;
import org.xml.sax.Locator;

/**
 * This class is used to convert XMLLocator into Locator. 
 * It copies the position values of the given XMLLocator at construction time.
 */
public class LocatorCopy implements Locator{
  private String publicId;
  private String systemId;
  private int lineNumber;
  private int columnNumber;

  /**
   * Snapshots the locator's values, so later parser movement does not change them. A null locator
   * gives null ids and -1 for line and column, the SAX value for unknown.
   */
  public LocatorCopy(XMLLocator locator){
    if(locator != null){
      this.publicId = locator.getPublicId();
      this.systemId = locator.getLiteralSystemId();
      this.lineNumber = locator.getLineNumber();
      this.columnNumber = locator.getColumnNumber();
    }else{
      this.publicId = null;
      this.systemId = null;
      this.lineNumber = -1;
      this.columnNumber = -1;
    }
  }

  @Override
  public String getPublicId() {
    return publicId;
  }

  @Override
  public String getSystemId() {
    return systemId;
  }

  @Override
  public int getLineNumber() {
    return lineNumber;
  }

  @Override
  public int getColumnNumber() {
    return columnNumber;
  }
}
