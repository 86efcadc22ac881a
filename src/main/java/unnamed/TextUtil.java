package unnamed;

import java.util.StringTokenizer;

public class TextUtil {

    public static boolean containsCall(String source, String methodName) {
        int pos = source.indexOf(methodName, 0);
        while (pos >= 0) {
            pos += methodName.length();
            if (XmlUtil.nextNonSpace(source, pos) == '(')
                return true;
            pos = source.indexOf(methodName, pos);
        }
        return false;
    }

    public static String stripComments(String source) {
        StringBuffer buf = new StringBuffer();
        char quote = ' ';
        char lastc = ' ';
        int sz = source.length();
        for (int i = 0; i < sz; i++) {
            char c = source.charAt(i);
            if (lastc == '\\') {
                lastc = ' ';
            } else {
                if (c == '"' || c == '\'') {
                    if (quote == ' ')
                        quote = c;
                    else if (quote == c)
                        quote = ' ';
                }
                lastc = c;
            }
            if (quote == ' ' && c == '/') {
                int next = i + 1;
                char c2 = source.charAt(next);
                if (c2 == '/') {
                    i = XmlUtil.lineEnd(source, next) - 1;
                    if (i < 0)
                        break;
                    continue;
                } else if (c2 == '*') {
                    i = source.indexOf("*/", next);
                    if (i < 0)
                        break;
                    i++;
                    continue;
                }
            }
            buf.append(c);
        }
        return buf.toString();
    }

    public static String joinAssignments(String source) {
        String varName2 = null;
        StringBuffer buf2 = null;
        StringBuffer buf = new StringBuffer();
        StringTokenizer st = new StringTokenizer(source, "\n\r");
        while (st.hasMoreTokens()) {
            String line = st.nextToken();
            int eqIdx = line.indexOf('=');
            int plusIdx1 = line.indexOf('+');
            int plusIdx2 = line.lastIndexOf('+');
            if (eqIdx > 0 && plusIdx1 > 0 && plusIdx1 == plusIdx2) {
                String varName = line.substring(0, Math.min(eqIdx, plusIdx1)).trim();
                String expr = null;
                if (plusIdx1 == eqIdx - 1) {
                    expr = line.substring(eqIdx + 1).trim();
                } else if (plusIdx1 > eqIdx) {
                    String varName3 = line.substring(eqIdx + 1, plusIdx1).trim();
                    if (varName3.equals(varName))
                        expr = line.substring(plusIdx1).trim();
                }
                if (expr != null && expr.length() > 0) {
                    boolean multi = false;
                      for (int termEnd = findStatementEnd(expr); termEnd >= 0; termEnd = findStatementEnd(expr)) {
                          if (!varName.equals(varName2)) {
                              if (varName2 != null)
                                  buf.append(varName2).append("+=").append(buf2).append("\n");
                              varName2 = varName;
                              buf2 = new StringBuffer();
                          }
                          char operator = expr.charAt(termEnd);
                          String term = expr.substring(expr.indexOf(operator) + 1, termEnd + 1);
                        int startIdx = buf2.length() - 1;
                        if (startIdx >= 0) {
                            if (buf2.charAt(startIdx) == operator)
                                buf2.deleteCharAt(startIdx);
                            else {
                                buf2.append(" + ");
                                buf2.append(operator);
                            }
                        } else
                            buf2.append(operator);
                          buf2.append(term);
                          expr = expr.substring(termEnd + 1).trim();
                          multi = true;
                      }
                    if (expr.length() != 0 && expr.charAt(0) == ';' && expr.length() > 1) {
                        if (varName2 != null) {
                            buf.append(varName2).append("+=").append(buf2).append("\n");
                            varName2 = null;
                            buf2 = null;
                        }
                        buf.append(expr);
                    }
                    if (multi)
                        continue;
                }
            }
            if (varName2 != null) {
                buf.append(varName2).append("+=").append(buf2).append("\n");
                varName2 = null;
                buf2 = null;
            }
            buf.append(line).append('\n');
        }
        if (varName2 != null)
            buf.append(varName2).append("+=").append(buf2).append("\n");
        return buf.toString();
    }

    private static int findStatementEnd(String text) {
        boolean inString = false;
        char stringDelim = '"';
        int sz = text.length();
        char lastc = '\n';
        for (int i = 0; i < sz; i++) {
            char c = text.charAt(i);
            if (lastc == '\\') {
                lastc = c;
            } else if (c == stringDelim) {
                if (inString)
                    return i;
                inString = true;
            } else if (c == '"' || c == '\'') {
                if (!inString) {
                    inString = true;
                    stringDelim = c;
                }
            } else if (c == ';') {
                if (!inString)
                    return -1;
                lastc = c;
            } else
                lastc = c;
        }
        return -1;
    }
}
