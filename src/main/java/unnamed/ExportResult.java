package unnamed;

import java.io.IOException;

public class ExportResult {
  private String text;
  private PageResource document;

  /**
   * Fetches the request target. The page text is whatever fetch writes into the buffer.
   */
  public ExportResult(final HtmlRequest request,
                      final PageTracker callback)
    throws IOException
  {
    final StringBuffer sb = new StringBuffer();
    callback.matchesUrl(request.getUrl());
    document = HttpFetcher.getInstance().fetch(request, sb, callback, true);
    text = sb.toString();
  }

  /**
   * Wraps text and a document that were obtained elsewhere.
   */
  public ExportResult(final String text, final PageResource document) {
    this.text = text;
    this.document = document;
  }

  public String getText() {
    return text;
  }

  public PageResource getDocument() {
    return document;
  }
}
