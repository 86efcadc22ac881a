package unnamed;

public class CheckTypeXml {
  /**
   * The tag order is free because parseCheckType looks each element up by name. The stub layout is
   * written only when present.
   */
  public static StringBuffer toXml(final PrintLayout form) {
    final StringBuffer sb = new StringBuffer();
    sb.append("<check_type>");
    sb.append("<name>").append(form.getName()).append("</name>");
    sb.append("<checks_per_page>")
      .append(form.getChecksPerPage())
      .append("</checks_per_page>");
    sb.append("<stubs_per_check>")
      .append(form.getStubsPerCheck())
      .append("</stubs_per_check>");
    sb.append("<portrait>").append(form.isPortrait()).append("</portrait>");
    sb.append("<page_height>")
      .append(form.getPageHeight())
      .append("</page_height>");
    sb.append("<page_width>")
      .append(form.getPageWidth())
      .append("</page_width>");
    sb.append(LayoutXml.toXml(form.getCheckLayout()));
    if (form.getStubLayout() != null) {
      sb.append(LayoutXml.toXml(form.getStubLayout()));
    }
    sb.append("</check_type>");
    return sb;
  }

  /**
   * Returns null without a <check_type> block. A missing checks_per_page, stubs_per_check,
   * page_width or page_height element makes parsing throw. A missing portrait element reads as
   * false.
   */
  public static PrintLayout parseCheckType(final StringBuffer xmlInput) {
    final String checkTypeStr =
        XmlUtil.extractBetween("<check_type>", "</check_type>", xmlInput);
    if (checkTypeStr == null) {
      return null;
    }
    final StringBuffer checkType = new StringBuffer(checkTypeStr);
    final String name =
        XmlUtil.extractBetween("<name>", "</name>", checkType);
    final String checksPerPageStr =
        XmlUtil.extractBetween("<checks_per_page>", "</checks_per_page>",
                               checkType);
    final int checksPerPage = Integer.parseInt(checksPerPageStr);
    final String stubsPerCheckStr =
        XmlUtil.extractBetween("<stubs_per_check>", "</stubs_per_check>",
                               checkType);
    final int stubsPerCheck = Integer.parseInt(stubsPerCheckStr);
    final String portraitStr =
        XmlUtil.extractBetween("<portrait>", "</portrait>", checkType);
    final boolean portrait = Boolean.valueOf(portraitStr).booleanValue();
    final String widthStr =
      XmlUtil.extractBetween("<page_width>", "</page_width>", checkType);
    float width = Float.parseFloat(widthStr);
    final String heightStr =
      XmlUtil.extractBetween("<page_height>", "</page_height>", checkType);
    float height = Float.parseFloat(heightStr);

    // A layout element is preferred. Stored printer data is used only when it is absent, and
    // layout stays null if both are missing.
    SampleTransform layout = LayoutXml.parseCheckLayout(checkType);
    if (layout == null) {
      final PageLayout printData =
        PrinterDataXml.readCheckPrinterData(checkType);
      if (printData != null) {
        // fall back to the stored printer data
        layout = PrintHelper.fromPrintData(printData);
        // Only on this fallback path are width and height divided by the printer data size. For
        // example, 612 over 2 gives 306.
        width /= (float) printData.getWidth();
        height /= (float) printData.getHeight();
      }
    }
    
    IntArrayRecord stubIndices = LayoutXml.parseStubLayout(checkType);
    if (stubIndices == null) {
      final CopyableArrayState stubPage =
        PrinterDataXml.readStubPrinterData(checkType);
      if (stubPage != null) {
        // fall back to the stored printer data
        stubIndices = PrintHelper.fromPrintPage(stubPage);
      }
    }
    
    final PrintLayout check =
      new PrintLayout(name, checksPerPage, stubsPerCheck,
                      width, height);
    check.setPortrait(portrait);
    check.setCheckLayout(layout);
    check.setStubIndices(stubIndices);
    return check;
  }
}
