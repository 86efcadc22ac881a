package unnamed;

import org.w3c.dom.html.HTMLOptionElement;

/**
 * Matches link texts against the keywords, skipping pending links and skipping
 * "register" links once a login link has been seen.
 */
public class LoginLinkFilter extends FormFieldCollector {
  /**
   * Set by the first text passing isPriorityText, even one later rejected as pending or unmatched.
   * Only reset2() clears it.
   */
  public boolean loginSeen = false;

  public LoginLinkFilter(final String[] keywords1,
                         final boolean allowDuplicates) {
    super(keywords1, allowDuplicates);
  }

  public boolean matchesOption(final HTMLOptionElement option) {
    return super.matchesOption(option);
  }

  public boolean matchesText(final String text) {
    if (text == null) return false;
    String text2 = XmlUtil.normalize(text);
    text2 = XmlUtil.unescape(text2);
    // Duplicates are compared after normalising and unescaping, case-sensitively.
    if (!allowDuplicates && seenValues.contains(text2)) return false;

    final String text1 = text2.toLowerCase();
    // Only an exact "register" after a login text is dropped. One seen before any login text still
    // passes.
    if (text1.equals("register")) {
      if (loginSeen) return false;
    } else
      loginSeen = loginSeen || isPriorityText(text1);

    // perform simple verification to strip pending links out
    if (text1.indexOf("pending") >= 0) return false;
    final boolean valid = HtmlUtil.matchesAny(text2, keywords, false);
    // Only texts that matched are recorded, so a rejected text can match later.
    if (!allowDuplicates && valid) seenValues.add(text2);
    return valid;
  }

  /**
   * A link containing "log", or "sign" together with a login phrase, is likely a
   * login link.
   */
  public boolean isPriorityText(final String text) {
    // && binds tighter than ||, so "log" alone suffices, while "sign" also needs a login phrase.
    return text.indexOf("log") >= 0 ||
           text.indexOf("sign") >= 0 &&
           HtmlUtil.matchesAny(text, BankingKeywords.LOGIN_PHRASES, false);
  }

  public void reset2() {
    super.reset2();
    loginSeen = false;
  }
}
