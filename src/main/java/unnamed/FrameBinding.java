package unnamed;

import com.jalvito.js.obj.Frame;

/**
 * Embeds script host objects in a Frame. Requests from those objects go to the HtmlRequest passed
 * to attach.
 */
public interface FrameBinding {

	/**
	 * Bind JavaScript host objects for embedding within the specified
	 * Frame object and utilizing the specified HtmlRequest 
	 * @param frame Frame to embed host objects within
	 * @param handler HtmlRequest object processing requests from the host objects
	 */
	void attach(Frame frame, HtmlRequest handler);

	/**
	 * Retrieve the HtmlRequest attached to this FrameBinding 
	 * @return HtmlRequest
	 */
	HtmlRequest getHandler();

	/** Detach the host objects from the Frame */
	void detach();

	/** 
	 * Test whether the host objects are attached to a Frame 
	 * @return boolean
	 */
	boolean isAttached();

	/**
	 * Enables and disables the Frame bound by this FrameBinding
	 * @param enabled If true, enables the Frame
	 */ 
	void setEnabled(boolean enabled);
	
	/** Refreshes the attached HtmlRequest */
	void refresh();
}
