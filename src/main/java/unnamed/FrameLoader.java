/*
 * Loads an HTML page, and every frame and page it leads to, into script Frame objects. loadFrames
 * starts from one request. Each request goes through loadFrameTree, which picks or creates the
 * target Frame, and then processFrame, which parses the page, builds its child frames and recurses
 * into them. Requests a page produces through script or a meta refresh come back as children and
 * are queued breadth-first, and each url-and-target pair is loaded once. One PageTracker is shared
 * by all these calls and is cleared before each parse.
 */
package unnamed;

import com.jalvito.dom.PageBuilder;

import com.jalvito.js.obj.Frame;
import com.jalvito.js.obj.HostObject;
import com.jalvito.js.obj.Location;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.html.dom.HTMLDocumentImpl;
import org.apache.html.dom.HTMLFrameElementImpl;
import org.apache.html.dom.HTMLIFrameElementImpl;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLFrameElement;
import org.w3c.dom.html.HTMLFrameSetElement;
import org.w3c.dom.html.HTMLIFrameElement;
import org.w3c.dom.html.HTMLMetaElement;

public class FrameLoader {

    private FrameLoader() {
    }

    /**
     * A frame loaded later replaces the frame that indexOf finds equal, at that frame's position,
     * and is otherwise appended, so the result keeps first-load order but holds the newest
     * content.
     */
    public static Frame[] loadFrames(HtmlRequest request, PageTracker tracker) throws IOException {
        LoadResult result = loadFrameTree(request, tracker);
        List frames = result.frames;
        List queue = new LinkedList();
        queue.addAll(Arrays.asList(result.children));
        Set visited = new HashSet();
        // The key joins URL and target with a space, so the same URL aimed at a different target
        // is loaded again; the starting request is marked first, so a child request repeating it
        // is skipped.
        visited.add(request.getUrl().toString() + ' ' + request.getTarget());
        while (!queue.isEmpty()) {
            HtmlRequest nextRequest = (HtmlRequest)queue.remove(0);
            // Set.add returns false for a key already seen, which skips repeated requests and ends
            // refresh or script cycles.
            if (!visited.add(nextRequest.getUrl().toString() + ' ' + nextRequest.getTarget()))
                continue;
            LoadResult loadResult = loadFrameTree(nextRequest, tracker);
            queue.addAll(Arrays.asList(loadResult.children));
            Frame loadedFrame;
            for (Iterator iter = loadResult.frames.iterator(); iter.hasNext();) {
                loadedFrame = (Frame)iter.next();
                int existingIndex = frames.indexOf(loadedFrame);
                if (existingIndex >= 0)
                    frames.set(existingIndex, loadedFrame);
                else
                    frames.add(loadedFrame);
            }
        }
        return (Frame[])frames.toArray(new Frame[frames.size()]);
    }

    private static LoadResult loadFrameTree(HtmlRequest request, PageTracker tracker) throws IOException {
        Frame parentFrame;
        // The frame showing the requesting document becomes the opener of the loaded frame and is
        // the starting point for resolving the target.
        Frame opener = ScriptableNodes.findFrame(request.getDocument());
        Frame existingFrame = opener;
        String frameTarget = request.getTarget();
        parentFrame = null;
        boolean createNew = true;
        if (existingFrame != null) {
            // _parent moves to the parent frame and is then handled like _self on that frame.
            if (frameTarget.equals("_parent")) {
                existingFrame = (Frame)existingFrame.get("parent", existingFrame);
                frameTarget = "_self";
            }
            parentFrame = (Frame)existingFrame.get("parent", existingFrame);
            // A target not starting with _ is looked up among the parent's properties; an unknown
            // name gives null and therefore a new top frame.
            if (frameTarget.length() > 0 && !frameTarget.startsWith("_"))
                existingFrame = getChildFrame(frameTarget, parentFrame);
            // a new top-level frame is used unless the target names an existing child frame
            createNew = existingFrame == null || existingFrame == parentFrame || frameTarget.equals("_top") || frameTarget.equals("_blank");
        }
        Frame loadedFrame;
        if (createNew) {
            // New top frames get an element owned by the shared DOCUMENT and hang off
            // ScriptEvaluator.DEFAULT_PARENT.
            HTMLFrameElementImpl element = new HTMLFrameElementImpl(DOCUMENT, "top");
            element.setSrc(request.getUrl().toString());
            loadedFrame = new Frame(ScriptEvaluator.DEFAULT_PARENT, element, tracker);
        } else {
            // A reused frame keeps its FRAME or IFRAME element: its src is pointed at the new URL
            // and a fresh Frame is built on it under parentFrame.
            NativeJavaObject nativeObject = (NativeJavaObject)existingFrame;
            Object nativeWrapped = nativeObject.unwrap();
            if (nativeWrapped instanceof HTMLFrameElementImpl) {
                HTMLFrameElementImpl element = (HTMLFrameElementImpl)nativeWrapped;
                element.setSrc(request.getUrl().toString());
                loadedFrame = new Frame(parentFrame, element, tracker);
            } else {
                HTMLIFrameElementImpl element = (HTMLIFrameElementImpl)nativeWrapped;
                element.setSrc(request.getUrl().toString());
                loadedFrame = new Frame(parentFrame, element, tracker);
            }
        }
        // opener is set only when the request came from a document that already had a frame.
        if (opener != null)
            ((HostObject) loadedFrame).put("opener", loadedFrame, opener);
        return processFrame(loadedFrame, tracker, new ExportResult(request, tracker));
    }

    private static LoadResult processFrame(Frame frame, PageTracker tracker, ExportResult exports) throws IOException {
        LoadResult result = new LoadResult();
        result.frames = new LinkedList();
        // The current page and the tracker are cleared before the parse, so the pages recorded
        // afterwards belong to this frame alone.
        frame.getJSProcessor().clearCurrentPage();
        try {
            tracker.clear();
            frame.setURL(exports.getDocument().getUrl());
            NekoHtmlParser.parse(exports, frame.getJSProcessor(),
                    new HtmlDocumentHandler(frame, new PageBuilder(), exports.getDocument()));
            attachFrames(frame, tracker);
            // loadChildren must run before collectChildUrls, because each child's processFrame
            // clears the shared tracker and would drop this page's recorded requests.
            result.children = loadChildren(frame, result.frames, tracker);
            HtmlRequest files[] = collectChildUrls(frame, result.frames, tracker);
            // Script or refresh requests come first; child-frame requests are used alone when
            // there are none and are otherwise merged with them by DefaultUrls.merge.
            if (files.length > 0)
                if (result.children.length == 0)
                    result.children = files;
                else
                    result.children = DefaultUrls.merge(result.children, files);
            // The frame is added after the frames of its children, so descendants come before it
            // in the list.
            result.frames.add(frame);
        }
        catch (IOException ioException) {
            // With no frames collected the failure propagates; once child frames exist, it is
            // printed and the partial result, without this frame, is returned.
            if (result.frames.isEmpty())
                throw ioException;
            ioException.printStackTrace();
            return result;
        }
        return result;
    }
    private static HtmlRequest[] loadChildren(Frame frame, List frames, PageTracker tracker) throws IOException {
        HtmlRequest files[] = collectScriptUrls(frame, tracker);
        // A meta refresh is considered only when scripts recorded no page requests.
        if (files.length == 0)
            files = metaRefreshUrls(frame);
        return files;
    }

    /**
     * Each child frame is processed here; its frames join the list and the requests it produces are returned. Frames
     * without a location URL are skipped. An IOException in one child is printed and the rest
     * still load.
     */
    private static HtmlRequest[] collectChildUrls(Frame frame, List frames, PageTracker tracker) throws IOException {
        List files = new ArrayList();
        List nodes = frame.getFrames();
        HTMLDocument document = frame.getHTMLDocument();

        Frame newFrame;
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            Node frameNode = (Node)iter.next();
            Scriptable scriptable = ScriptableNodes.getScriptable(frameNode);
            // The child Frame is read through the element's script contentWindow property.
            newFrame = (Frame)scriptable.get("contentWindow", scriptable);
            URL url = ((Location) newFrame.jsGet_location()).getURL();
            if (url == null)
                continue;
            // Children go straight to processFrame, so they keep their own Frame and get no
            // opener; the request carries the parent document.
            HtmlRequest request = new HtmlRequest(url, document);
            try {
                LoadResult result = processFrame(newFrame, tracker, new ExportResult(request, tracker));
                files.addAll(Arrays.asList(result.children));
                frames.addAll(result.frames);
            }
            catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        return (HtmlRequest[])files.toArray(HtmlRequest.EMPTY);
    }

    public static void attachFrames(Frame frame, PageTracker tracker) {

        HTMLDocument document = frame.getHTMLDocument();
        // getElementsByTagName also returns nested framesets, so taking only the direct FRAME
        // children of each set reaches every frame exactly once.
        NodeList frameSets = document.getElementsByTagName("FRAMESET");
        int numFrameSets = frameSets.getLength();
        for (int i = 0; i < numFrameSets; i++) {
            NodeList frameNodes = ((HTMLFrameSetElement)frameSets.item(i)).getChildNodes();
            int numFrameNodes = frameNodes.getLength();
            for (int j = 0; j < numFrameNodes; j++) {
                Node rawNode = frameNodes.item(j);
                if (rawNode instanceof HTMLFrameElement) {
                    HTMLFrameElement frameNode = (HTMLFrameElement)rawNode;
                    new Frame(frame, frameNode, tracker);
                }
            }
        }

        NodeList iframeNodes = document.getElementsByTagName("IFRAME");
        int numIFrameNodes = iframeNodes.getLength();
        // IFRAMEs are taken from anywhere in the document, each with the current frame as parent.
        for (int k = 0; k < numIFrameNodes; k++) {
            HTMLIFrameElement iframeNode = (HTMLIFrameElement)iframeNodes.item(k);
            new Frame(frame, iframeNode, tracker);
        }

    }

    private static Frame getChildFrame(String frameName, Frame scope) {
        Object result = scope.get(frameName, scope);
        // Any property value that is not a Frame, including a missing property, gives null.
        if (result instanceof Frame)
            return (Frame)result;
        else
            return null;
    }

    private static HtmlRequest[] collectScriptUrls(Frame frame, PageTracker tracker) {
        ScriptHandler scriptProcessor = frame.getJSProcessor();
        Node bodyNode = frame.getHTMLDocument().getBody();
        Scriptable  scriptable = ScriptableNodes.getScriptable(bodyNode);
        scriptProcessor.clearCurrentPage();
        // Returns the pages the tracker recorded since processFrame cleared it, as a request
        // array.
        return (HtmlRequest[])tracker.getPages().toArray(HtmlRequest.EMPTY);
    }

    private static HtmlRequest[] metaRefreshUrls(Frame frame) {
        HTMLDocument document = frame.getHTMLDocument();
        NodeList metas = document.getElementsByTagName("META");
        int numMetas = metas.getLength();
        for (int i = 0; i < numMetas; i++) {
            HTMLMetaElement meta = (HTMLMetaElement)metas.item(i);
            // Only http-equiv refresh elements count, and the first one that yields a request
            // wins.
            if (!meta.getHttpEquiv().equalsIgnoreCase("refresh"))
                continue;
            HtmlRequest request = parseMetaRefresh(meta, document);
            if (request != null)
                return new HtmlRequest[] {
                    request
                };
        }

        return HtmlRequest.EMPTY;
    }

    private static HtmlRequest parseMetaRefresh(HTMLMetaElement meta, HTMLDocument document) {
        String contentAttr = meta.getContent();
        // Without a ; the delay stays 0 and the whole content is searched for the URL.
        int secondsDelay = 0;
        int delimiterPos = contentAttr.indexOf(';');
        if (delimiterPos >= 0) {
            try {
                // A non-numeric delay is printed and treated as 0.
                secondsDelay = Integer.parseInt(contentAttr.substring(0, delimiterPos).trim());
            }
            catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            contentAttr = contentAttr.substring(delimiterPos + 1).trim();
        }
        // Refreshes delayed by more than 10 seconds are ignored.
        if (secondsDelay > 10)
            return null;
        // Everything after the first = is the URL; e.g. 5; url=next.html gives delay 5, then
        // url=next.html, and next.html is resolved against the document's base.
        int urlPos = contentAttr.indexOf('=');
        if (urlPos >= 0 && urlPos < contentAttr.length()) {
            String rawUrl = contentAttr.substring(urlPos + 1);
            try {
                URL url = UrlUtil.resolveAgainstBase(document, rawUrl);
                String docUrl = document.getURL();
                // A refresh to the document's own URL gives null, so a page is not reloaded into
                // itself.
                if (!url.toString().equals(docUrl))
                    return new HtmlRequest(url, document);
            }
            catch (MalformedURLException mue) {
                mue.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Shared owner document for the elements of newly created top frames.
     */
    private static final HTMLDocumentImpl DOCUMENT = new HTMLDocumentImpl();

    /**
     * Result of one processFrame call: the frames loaded, descendants first, and the requests to
     * queue next.
     */
    private static class LoadResult {

        public List frames;
        public HtmlRequest children[];

        private LoadResult() {
        }
    }
}
