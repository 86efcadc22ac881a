/*
 * Runs JavaScript for a browser frame and turns what the scripts do into page requests. Text that
 * scripts write to the document is appended to the buffer passed to fetch, but only while that
 * fetch runs. Form submissions and logged page ids are resolved into an HtmlRequest kept as the
 * current page. runScript clears that page first, so afterwards it reflects only that script's
 * navigation. Scripts loaded by URL are compiled once and cached in a map shared by all instances.
 */
package unnamed;

import com.jalvito.dom.DocumentListener;
import com.jalvito.js.obj.Frame;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLFormElement;

public class ScriptHandler implements ScriptSource, DocumentListener, LogSink {
   /**
    * Compiled scripts keyed by URL, shared by every handler instance and never evicted.
    */
   private static final Map scriptCache = new HashMap();
   private ScriptFunctions scriptEngine;
   private Frame frame;
   private StringBuffer output;
   private HtmlRequest currentPage;
   private FormSubmissionTracker loader;
   private final PageTracker reporter;

   public ScriptHandler(Frame frame, PageTracker reporter) {
      this.frame = frame;
      this.reporter = reporter;
      frame.get("location", frame);
      this.scriptEngine = new ScriptFunctions();
   }

   /**
    * Evaluates each non-blank function extracted from the source and returns the last value; if
    * extraction throws, nothing runs and null is returned.
    */
   public Object fetch(String source, StringBuffer output) {
      Object value = null;
      this.output = output;
      List scripts = Collections.EMPTY_LIST;

      try {
         scripts = this.scriptEngine.extractFunctions(source);
      } catch (Exception e) {
         e.printStackTrace();
      }

      for (Object func : scripts) {
         String script = func.toString().trim();
         if (script.length() > 0) {
            value = ScriptEvaluator.evaluate(script, frame);
         }
      }

      // From here on, document writes no longer reach the caller's buffer.
      this.output = null;
      return value;
   }

   public Object fetch(URL url, StringBuffer output) {
      this.output = output;
      Script script = (Script)scriptCache.get(url);
      // On a cache miss the script is downloaded and compiled; a download or compile failure
      // returns null and caches nothing.
      if (script == null) {
         StringBuffer buf = new StringBuffer();
         HtmlRequest page = new HtmlRequest(url, frame.getHTMLDocument());

         try {
            HttpFetcher.getInstance().fetch(page, buf, null, true);
            String code = buf.toString();
            script = this.scriptEngine.compileScript(code, url.getFile());
            if (script == null) {
               this.output = null;
               return null;
            }

            scriptCache.put(url, script);
         } catch (IOException e) {
            e.printStackTrace();
            this.output = null;
            return null;
         }
      }

      Object val = ScriptEvaluator.evaluate(script, frame);
      this.output = null;
      return val;
   }

   public String getScriptType() {
      return "text/javascript";
   }

   public String getScriptLanguage() {
      return "javascript";
   }

   public String getScriptVersions() {
      return "1.2 1.3 1.4 1.5";
   }

   public void streamOpened(HTMLDocument document) {
      // Creates a buffer when no fetch is active, so writes still have somewhere to go.
      if (this.output == null) {
         this.output = new StringBuffer();
      }

   }

   public void streamClosed(HTMLDocument document) {
   }

   public void wrote(HTMLDocument document, String text) {
      if (this.output != null) {
         this.output.append(text);
      }

   }

   public void formSubmitted(HTMLFormElement form) {
      // A form the loader already recorded clears the current page instead of being submitted
      // again; otherwise its action becomes the current page, which is submitted and recorded.
      if (this.loader != null && this.loader.wasSubmitted(form)) {
         this.currentPage = null;
      } else {
         this.resolveCurrentPage(form.getAction());
         DefaultUrls.submit(this.currentPage, form, null);
         if (this.loader != null) {
            this.loader.markSubmitted(form);
         }

      }
   }

   public void logInfo(String pageId) {
      this.resolveCurrentPage(pageId);
      if (this.currentPage != null) {
         // Aims the request at this frame's name, whereas logError targets "_blank".
         this.currentPage.setTarget((String)this.frame.get("name", this.frame));
      }

   }

   public void logError(String pageId) {
      this.resolveCurrentPage(pageId);
      if (this.currentPage != null) {
         this.currentPage.setTarget("_blank");
      }

   }

   public ScriptFunctions getScriptEngine() {
      return this.scriptEngine;
   }

   /**
    * loader is set only while the script runs, so formSubmitted sees it only for submissions made
    * from within runScript.
    */
   public void runScript(String code, Scriptable scope, FormSubmissionTracker loader) {
      this.currentPage = null;
      this.loader = loader;
      ScriptEvaluator.evaluate(code, scope);
      this.loader = null;
   }

   public HtmlRequest getCurrentPage() {
      return this.currentPage;
   }

   public void clearCurrentPage() {
      this.currentPage = null;
   }

   /**
    * Resolves a relative id against the document's base, or parses it as an absolute URL when
    * there is no document, and registers each new page with the reporter. A malformed URL is
    * printed and leaves the previous current page unchanged.
    */
   private void resolveCurrentPage(String pageId) {
      try {
         HTMLDocument doc = frame.getHTMLDocument();
         URL id;
         if (doc != null) {
            id = UrlUtil.resolveAgainstBase(doc, pageId);
         } else {
            id = new URL(pageId);
         }

         this.currentPage = new HtmlRequest(id, doc);
         if (reporter != null) {
            reporter.addPage(currentPage);
         }

      } catch (MalformedURLException e) {
         e.printStackTrace();
      }
   }
}
