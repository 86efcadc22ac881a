package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

/**
 * Static string and number helpers; the private constructor keeps the class from being
 * instantiated.
 */
public class XmlUtil
{
  private XmlUtil()
  {
    
  }
  
  public static NumberFormat currencyFormat = new DecimalFormat("$###,##0.00;-$###,##0.00");
  public static NumberFormat groupedNumberFormat = new DecimalFormat("###,##0.00");
  /**
   * Rounds to at most two decimals and drops trailing zeros, so 3.10 formats as "3.1" and 3.0 as
   * "3".
   */
  public static NumberFormat shortDecimalFormat = new DecimalFormat("##.##");
  
  /**
   * For monetary amounts inluding pennies (2 decimal places),
   * converts a string with the period and comma separators of
   * your choice to an ascii amount-in-words string.
   */
  public static String amountToWords(String amount, char dec, char group)
  {
    // Only the last separator marks the pennies; any earlier occurrence stays in the whole part.
    int decIndex = amount.lastIndexOf(dec);
    StringBuffer buffer = new StringBuffer();
    StringBuffer decimals = new StringBuffer();

    if (decIndex != -1)
    {
      // Group separators are dropped by tokenizing on them, so "1,234.56" gives whole part "1234"
      // and decimals "56".
      StringTokenizer tokens = new StringTokenizer(
          amount.substring(0, decIndex), String.valueOf(group));
        
      while(tokens.hasMoreTokens())
        buffer.append(tokens.nextToken());
      
      decimals.append(amount.substring(decIndex + 1));
      if (decimals.length() == 1)
        decimals.append('0');
    }
    else
    {
      StringTokenizer tokens = new StringTokenizer(amount, String.valueOf(group));
      while(tokens.hasMoreTokens())
        buffer.append(tokens.nextToken());
      // Without a decimal separator the whole string is the whole part and the pennies read 00.
      decimals.append("00");
    }
    
    // 13 whole digits is the most the five scaleNames entries cover (up to trillions). Longer
    // input, or more than two decimals, is returned unchanged rather than worded.
    if (buffer.length() > 13 || decimals.length() > 2)
      return(amount);
    
    decimals.append("/100");
    
    StringBuffer finalAmount = new StringBuffer();      
    int length = buffer.length();
    // Index of the highest three-digit group: 4 digits give (4-1)/3 = 1, so "1234" is read as
    // groups "234" and "1".
    int maximumLength = (length - 1) / 3;

    
    // Groups are taken from the right and each is prepended with its scale, so "1234" builds "one
    // thousand two hundred thirty-four ".
    for (int i = 0; i <= maximumLength; i++)
    {
      String numberToWord = threeDigitsToWords(
          buffer.substring(Math.max(0, length - (i + 1) * 3),
             length - (i * 3)));
          
      // An all-zero group yields "" and is skipped with its scale, so 1000000 reads "one million"
      // and not "one million thousand".
      if (numberToWord.length() > 0)
      {
        finalAmount.insert(0, ' ');
        finalAmount.insert(0, scaleNames[i]);
        finalAmount.insert(0, numberToWord);
      }
    }
    
    // Only an all-zero whole part leaves the buffer empty, e.g. "0.50" reads "Zero and 50/100".
    if (finalAmount.toString().trim().equals(""))
      finalAmount = new StringBuffer("Zero ");
    
    finalAmount.append("and ").append(decimals).toString();
    // Capitalizes the first word: "1,234.56" becomes "One thousand two hundred thirty-four and
    // 56/100".
    finalAmount.setCharAt(0, Character.toUpperCase(finalAmount.charAt(0)));
    
    return(finalAmount.toString().trim());
  }
  
  /**
   * Words for one to three digits, without leading or trailing spaces, and "" for zero. Expects
   * decimal digits only: Character.digit gives -1 for any other character, which is out of range
   * for the name tables.
   */
  private static String threeDigitsToWords(String digits)
  {
    int onesDigit = 0;
    int tensDigit = 0;
    int hundredsDigit = 0;
    StringBuffer buffer = new StringBuffer();
    int digitCount = digits.length();

    if (digitCount >= 1)
    {
      onesDigit = Character.digit(digits.charAt(digitCount - 1), 10);
      
      if (digitCount >= 2)
      {
        tensDigit = Character.digit(digits.charAt(digitCount - 2), 10);
        
        // The hundreds digit is read only when exactly three digits are given.
        if (digitCount == 3)
          hundredsDigit = Character.digit(digits.charAt(0), 10);
      }
    }

    if (hundredsDigit != 0)
      buffer.append(digitNames[hundredsDigit]).append(" hundred");

    // teenNames is indexed by the ones digit, so "10" gives "ten" and "15" gives "fifteen".
    if (tensDigit == 1) // teens
      buffer.append(teenNames[onesDigit]);
    else if (tensDigit == 0) // just the ones
      buffer.append(" ").append(digitNames[onesDigit]);
    else // tens and maybe ones
    {
      // "40" gives "forty" with no hyphen; "42" gives "forty-two".
      buffer.append(tensNames[tensDigit]);
  
      // skip ones as string and hyphen if zero
      if (onesDigit > 0)
        buffer.append("-").append(digitNames[onesDigit]);
    }

    // Table entries begin with a space; trimming removes it along with the lone space left by
    // digitNames[0].
    return(buffer.toString().trim());
  }
  
  /**
   * Indexed by group number counted from the right; the 13-digit limit in amountToWords keeps the
   * index within these five entries.
   */
  private final static String[] scaleNames = 
    {"", " thousand", " million", " billion", " trillion"};
  /**
   * Entries 0 and 1 are never used as words: tens of 0 take the ones-only branch and 1 takes the
   * teens branch.
   */
  private final static String[] tensNames = {"", "", " twenty", " thirty",
    " forty", " fifty", " sixty", " seventy", " eighty", " ninety"};
  private final static String[] teenNames = {" ten", " eleven", " twelve",
    " thirteen", " fourteen", " fifteen", " sixteen", " seventeen",
    " eighteen", " nineteen"};
  private final static String[] digitNames = 
    {"", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};


  /**
   * Returns the substring between the given before and after strings
   * and removes it, together with both markers, from the buffer.
   * Returns null if before or after is not found.
   * 
   * @param inside String to be searched and cut.
   * @param before Substring before text to be cut.
   * @param after  Substring after text to be cut.
   */
  public static String cutBetween(String before, String after, StringBuffer inside)
  {
    // The span removed runs from the first character of before through the last character of
    // after, so the text on either side is joined.
    int s1Index = inside.indexOf(before, 0);
    if (s1Index < 0) return(null);
    int s2Index = inside.indexOf(after, s1Index + before.length());
    if (s2Index < 0) return (null);
    
    String found = inside.substring(s1Index + before.length(), s2Index);
    inside.delete(s1Index, s2Index + after.length());
    return found;
  }


  /**
   * Returns the substring between the given before and after strings.
   * Returns null if before or after is not found.
   * 
   * @param inside String to be searched.
   * @param before Substring before text to be cut.
   * @param after  Substring after text to be cut.
   */
  public static String substringBetween(String before, String after, String inside)
  {
    // Only the first occurrence of before is used; e.g. before "[" and after "]" in "a[b]c" give
    // "b".
    int index1 = inside.indexOf(before);
    if (index1 < 0) return null;
    int index2 = inside.indexOf(after, index1 + before.length());
    if (index2 < 0) return null;
    return inside.substring(index1 + before.length(), index2);
  }

  /**
   * Get next non-whitespace char following startIndex.
   */
  public static char nextNonWhitespace(String s, int startIndex)
  {
    int length = s.length();
    // ' ' is returned both for an out-of-range start and when only whitespace remains.
    if (startIndex < 0 || startIndex >= length) return ' ';

    while (startIndex < length)
    {
      char thisChar = s.charAt(startIndex);
      if (!Character.isWhitespace(thisChar)) return thisChar;
      startIndex++;
    }
    return ' ';
  }

  /**
   * Get the index of the first line break (\n or \r) following
   * startIndex.
   * Returns -1 (not a valid index) if not found.
   */
  public static int indexOfLineBreak(String s, int startIndex)
  {
    int length = s.length();
    // A negative or past-the-end start also gives -1.
    if (startIndex < 0 || startIndex >= length) return -1;

    while (startIndex < length)
    {
      char thisChar = s.charAt(startIndex);
      if (thisChar == '\n' || thisChar == '\r')
          return startIndex;
      startIndex++;
    }
    return -1;
  }

  /**
   * Collapses multiple spaces into single spaces.
   */
  public static String collapseSpaces(String text)
  {
    StringBuffer buffer = new StringBuffer();
    // lastChar starts as 0 so a single leading space is kept.
    char lastChar = 0, thisChar;
    int length = text.length();

    for (int index = 0; index < length; index++)
    {
      // isSpaceChar covers Unicode space separators such as no-break space, which become ' ' and
      // collapse; tabs and line breaks are not space chars and pass through.
      thisChar = normalizeSpaceChar(text.charAt(index));

      if (thisChar != ' ' || lastChar != ' ')
        buffer.append(thisChar);

      lastChar = thisChar;
    }
    return buffer.toString();
  }

  public static char normalizeSpaceChar(char c)
  {
    return Character.isSpaceChar(c) ? ' ' : c;
  }

  public static String collapseLineBreaks(String s)
  {
    StringBuffer buffer = new StringBuffer(s.length());
    // Starting as ' ' drops leading spaces and line breaks.
    char lastChar = ' ', thisChar; // to start
    int length = s.length();
    for (int i = 0; i < length; i++)
    {
      thisChar = s.charAt(i);
      // A run of line breaks and spaces becomes one space, so "a\r\n b" gives "a b". Tabs are kept
      // as they are.
      if (thisChar == '\r' || thisChar == '\n')
      {
        // make sure to add at least a space for line breaks
        if (lastChar != ' ')
        {
          buffer.append(' ');
          lastChar = ' ';
        }
      }
      else if (thisChar != ' ' || lastChar != ' ') // ignore double spaces too
      {
        buffer.append(thisChar);
        lastChar = thisChar;
      }
    }
    return buffer.toString();
  }

  /**
   * Converts an entity such as &amp; to an appropriate character.
   */
  public static char entityToChar(String s)
  {
    // Matching ignores case; every other entity, including &lt;, becomes a single space.
    if (s.equalsIgnoreCase("&amp;")) return '&';
    if (s.equalsIgnoreCase("&quot;")) return '\"';
    return ' ';
  }

  public static String decodeEntities(String s)
  {
    return decodeEntityBuffer(new StringBuffer(s)).toString();
  }

  /**
   * Builds a new buffer; the input is only read.
   */
  public static StringBuffer decodeEntityBuffer(StringBuffer s)
  {
    StringBuffer destBuf = new StringBuffer(s.length());
    boolean inEntity = false;
    int entityStartIndex = -1;
    char thisChar;
    int length = s.length();

    for (int index = 0; index < length; index++)
    {
      thisChar = s.charAt(index);
      if (thisChar == '&')
      {
        // A second '&' before any ';' flushes the earlier partial entity as literal text.
        if (entityStartIndex >= 0)
          destBuf.append(s.substring(entityStartIndex, index));
        inEntity = true;
        entityStartIndex = index;
      }
      else if (inEntity)
      {
        // Whitespace means the '&' did not start an entity; the pending text and the whitespace
        // are copied unchanged, so "a & b" stays "a & b".
        if (isWhitespaceChar(thisChar)) // whitespace...not an entity
        {
          destBuf.append(s.substring(entityStartIndex, index + 1));
          entityStartIndex = -1;
          inEntity = false;
        }
        else if (thisChar == ';')
        {
          // The whole entity, '&' through ';', becomes one char: "a &lt; b" gives "a   b" because
          // &lt; is not recognized.
          destBuf.append(entityToChar(
              s.substring(entityStartIndex, index + 1)));
          entityStartIndex = -1;
          inEntity = false;
        }
      }
      else
        destBuf.append(thisChar);
    }

    if (entityStartIndex >= 0) // end of string without finding a semi, just append
      destBuf.append(s.substring(entityStartIndex));
    return destBuf;
  }

  /**
   * Remove leading and trailing whitespace characters. 
   */
  public static String trimWhitespace(String s)
  {
    int length = s.length();
    if (length == 0)
      return s;
    int a = 0, n = length - 1;
    while (a < length && isWhitespaceAt(s, a))
      a++;
    while (n > 0 && isWhitespaceAt(s, n))
      n--;
    // All-whitespace input leaves a at length, past n, so "  " gives "".
    if (a > n)
      return "";
    return s.substring(a, n + 1);
  }

  public static boolean isWhitespaceAt(String s, int index)
  {
    return isWhitespaceChar(s.charAt(index));
  }

  public static boolean isWhitespaceChar(char c)
  {
    // isWhitespace leaves out no-break spaces and isSpaceChar leaves out tabs and line breaks;
    // together they cover both.
    return (Character.isWhitespace(c) || Character.isSpaceChar(c));
  }

  /**
   * An empty string returns true, and isDigit also accepts non-ASCII digits.
   */
  public static boolean isAllDigits(String s)
  {
    int length = s.length();
    for (int i = 0; i < length; i++)
    {
      if (!Character.isDigit(s.charAt(i)))
        return false;
    }
    return true;
  }

  /**
   * Strips the path and extension from the given path.
   * Returns just the file name.
   */
  public static String stripPathAndExtension(String path)
  {
    int start = path.lastIndexOf('/');
    if (start < 0) start = -1;
    int end = path.lastIndexOf('.');
    // Only '/' separates directories, and a dot before the last slash belongs to a directory:
    // "a.b/c" gives "c" and "dir/name.txt" gives "name".
    if (end < 0 || end < start) end = path.length();
    return path.substring(start + 1, end);
  }

  public static boolean containsDigit(String s)
  {
    int length = s.length();
    for (int i = 0; i < length; i++)
    {
      if (Character.isDigit(s.charAt(i)))
        return true;
    }
    return false;
  }

  /**
   * Return the index of the first non-whitespace character.
   */
  public static int countLeadingWhitespace(char[] cbuf, int offset, int length)
  {
    // The result is a count relative to offset, not an index into cbuf; all-whitespace input gives
    // length.
    for (int i = 0; i < length; i++)
    {
      if (!isWhitespaceChar(cbuf[i + offset]))
        return i;
    }
    return length;
  }
  
  /**
   * Strips multiple consecutive whitespace characters
   * from the given array of chars.  Collapses input buffer to final
   * character length, returning final length.
   */
  public static int squeezeWhitespace(char[] buffer, int offset, int length)
  {
    // Keeps the first whitespace char of each run as it is and shifts later chars left over the
    // extras: "a   b" becomes "a b" with result 3. Chars after offset + result are left unchanged
    // and should be ignored.
    boolean lastCharWhitespace = false;
    char thisChar;
    int runningLength = 0;
    for (int i = offset, end = offset + length; i < end; i++)
    {
      thisChar = buffer[i];
      // collapse buffer
      if (runningLength > 0)
        buffer[i - runningLength] = thisChar;
      if (isWhitespaceChar(thisChar))
      {
        if (lastCharWhitespace)
        {
          // Each extra whitespace char widens the gap by one; later chars are written
          // runningLength slots earlier, never before offset.
          runningLength++;
        }
        else
          lastCharWhitespace = true;
      }
      else
      {
        lastCharWhitespace = false;
      }
    }
    return (length - runningLength);
  }

  /**
   * Strips leading and trailing non-alphanumeric characters.  
   */
  public static String trimNonAlphanumeric(String s)
  {
    int length = s.length();
    if (length == 0)
      return s;
    int a = 0, n = length - 1;
    while (a < length && !isLetterOrDigitAt(s, a))
      a++;
    while (n > 0 && !isLetterOrDigitAt(s, n))
      n--;
    // Input with no letters or digits ends with a past n and gives ""; "(a1)" gives "a1".
    if (a > n)
      return "";
    return s.substring(a, n + 1);
  }
  
  public static boolean isLetterOrDigitAt(String s, int index)
  {
    return (Character.isLetterOrDigit(s.charAt(index))); 
  }
  
  private static char []hexDigits = 
    new char []{'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
  
  /**
   * Given a byte array, convert to a hex string.
   */
  public static String toHexString(byte[] bytes)
  {
    StringBuffer buffer = new StringBuffer(bytes.length * 2);

    for (int i = 0; i < bytes.length; i++)
    {
      // Masking with 0xf0 before the unsigned shift keeps negative bytes in 0-15, so byte -1 gives
      // "ff". Output is lowercase, two chars per byte.
      buffer.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
      buffer.append(hexDigits[(bytes[i] & 0x0f)]);
    }
    return buffer.toString();
  }

  /**
   * Given a hex string, convert to a byte array.
   */
  public static byte[] fromHexString(String hexString)
  {
    int length = hexString.length();
    // Odd lengths are rejected before any conversion. Both cases are accepted, so "0aFF" gives
    // {10, -1}.
    if ((length & 1) != 0)
      throw new IllegalArgumentException(
          "fromHexString requires an even number of hex characters");

    byte [] bytes = new byte[length / 2];

    int j = 0;
    for (int i = 0; i < length; i += 2)
    {
      // The cast wraps values above 127: "ff" is 255, stored as -1.
      bytes[j] = (byte)((hexDigitValue(hexString.charAt(i)) << 4) |
          (hexDigitValue(hexString.charAt(i + 1))));
      j++;
    }
    return bytes;
  }

  private static int hexDigitValue(char c)
  {
    if ('0' <= c && c <= '9')
      return (c - '0');
    if ('a' <= c && c <= 'f')
      return (c - 'a') + 10;
    if ('A' <= c && c <= 'F')
      return (c - 'A') + 10;
    throw new IllegalArgumentException("Invalid hex character: " + c);
  }
  

  // Names the callers use for the members above.
  public static NumberFormat MONEY_FORMAT = currencyFormat;
  public static NumberFormat moneyFormat = currencyFormat;
  public static NumberFormat AMOUNT_FORMAT = currencyFormat;
  public static NumberFormat decimalFormat = groupedNumberFormat;

  public static String extractBetween(String before, String after, String inside) { return substringBetween(before, after, inside); }
  public static String extract(String before, String after, String inside) { return substringBetween(before, after, inside); }
  public static String extractText(String before, String after, String inside) { return substringBetween(before, after, inside); }
  public static String extractBetween(String before, String after, StringBuffer inside) { return cutBetween(before, after, inside); }
  public static String extract(String before, String after, StringBuffer inside) { return cutBetween(before, after, inside); }
  public static String extractTagContent(String before, String after, StringBuffer inside) { return cutBetween(before, after, inside); }
  public static String extractElement(String before, String after, StringBuffer inside) { return cutBetween(before, after, inside); }
  public static String toHex(byte[] bytes) { return toHexString(bytes); }
  public static boolean isNumeric(String s) { return s.length() > 0 && isAllDigits(s); }
  public static char nextNonSpace(String s, int startIndex) { return nextNonWhitespace(s, startIndex); }
  public static int lineEnd(String s, int startIndex) { return indexOfLineBreak(s, startIndex); }
  public static int leadingWhitespace(char[] cbuf, int offset, int length) { return countLeadingWhitespace(cbuf, offset, length); }
  public static int trimmedLength(char[] buffer, int offset, int length) { return squeezeWhitespace(buffer, offset, length); }
  public static boolean isWhitespace(char c) { return isWhitespaceChar(c); }
  public static boolean isSeparator(char c) { return isWhitespaceChar(c); }
  public static String getBaseName(String path) { return stripPathAndExtension(path); }
  public static String nameFromUrl(String path) { return stripPathAndExtension(path); }
  public static String decodeText(String s) { return decodeEntities(s); }
  public static String unescape(String s) { return decodeEntities(s); }
  public static String normalize(String s) { return trimWhitespace(collapseSpaces(s)); }
  public static String normalizeText(String s) { return collapseSpaces(s); }
  public static String normalizeWhitespace(String s) { return collapseSpaces(s); }
  public static String collapseWhitespace(String s) { return collapseLineBreaks(s); }
  /** The check's written amount. */
  public static String replaceChars(String amount, char dec, char group) { return amountToWords(amount, dec, group); }

  /** True when s holds a character other than whitespace. */
  public static boolean hasText(String s) { return s != null && trimWhitespace(s).length() > 0; }
  public static boolean isNonBlank(String s) { return hasText(s); }
  public static String escapeXml(String s) { return decodeEntities(s); }
  public static String stripDiacritics(String s) { return trimNonAlphanumeric(s); }
}
