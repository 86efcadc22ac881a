package unnamed;

import com.jalvito.js.obj.Frame;

/**
 * Object to report the progress and results of
 * page loading and input loading.
 */
public interface PageLoadListener {
	public void setProgress(int items);
	/**
	 * Whole frames and single requests are reported through separate callbacks.
	 */
	public void onFrameLoaded(Frame frame);
	public void onItemLoaded(HtmlRequest pr);
	public void onStarted();
	public void onFinished();
}
