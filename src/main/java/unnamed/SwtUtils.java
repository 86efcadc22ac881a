package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * This class contains useful SWT utility functions.
 */
public class SwtUtils {
	public static Composite createRolloverLink(Composite parent, String text,
			Color color, Image image, Color color2, Image image2) {
		final ImageTextCanvas canvas = new ImageTextCanvas(parent, 0);
		canvas.setBackground(parent.getBackground());
		canvas.setUnderlined(true);
		canvas.setText(text);
		// Style 21 is SWT.CURSOR_HAND.
		canvas.setCursor(canvas.getDisplay().getSystemCursor(21));
		canvas.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent mouseEvent) {
				if (image2 != null) {
					canvas.setImage(image2);
				}
				if (color2 != null) {
					canvas.setForeground(color2);
				}
				canvas.redraw();
			}

			public void mouseExit(MouseEvent mouseEvent) {
				// A non-null "rollover" data value keeps the hover look after the mouse leaves.
				if (canvas.getData("rollover") == null) {
					if (image != null) {
						canvas.setImage(image);
					}
					canvas.setForeground(color);
				}
				canvas.redraw();
			}
		});
		// Event 7 is SWT.MouseExit; firing it applies the normal image and color before the first
		// hover.
		canvas.notifyListeners(7, null);
		return canvas;
	}

	public static void configureLink(ImageHyperlink link, HyperlinkAction2 action) {
		link.setText(action.label);
		link.setToolTipText(action.target);
		if (action.href != null) {
			// href is used as a JFace image registry key; a null href leaves the link without an
			// image.
			link.setImage(JFaceResources.getImage(action.href));
		}
		link.addHyperlinkListener(action);
	}

	public static void refreshBannerImage() {
		ImageRegistry registry = JFaceResources.getImageRegistry();
		Image image1 = registry.get("dialog_title_banner_image");
		Image image2 = JFaceResources.getImage("CHECKERS_VERTICAL");
		// Compared by identity; the entry is only replaced when the registry holds a different
		// image.
		if (image1 != image2) {
			registry.remove("dialog_title_banner_image");
			registry.put("dialog_title_banner_image", image2);
		}
	}

	public static BrowserWindow loadFormAsync(URL form, FormToolkit toolkit) {
		final StandaloneSession session = new StandaloneSession();
		final DisplayThread window = new DisplayThread(session, form, toolkit);
		window.run();
		// The window is made on the UI thread, then opened there.
		final BrowserWindow user = window.awaitWindow();
		user.runSync(new Runnable() {
			public void run() {
				user.open();
			}
		});
		return user;
	}

	public static BrowserWindow openDocumentAsync(Account account, Display display,
			int navState, FormToolkit toolkit) {
		ObservableTask task = SwtUtils.ensureDocument(account, navState);
		final DisplayThread window = new DisplayThread(task.getStore(), null, toolkit);
		window.run();
		final BrowserWindow user = window.awaitWindow();
		user.runSync(new Runnable() {
			public void run() {
				// Site and current account are set on the window's thread before it opens.
				task.getStore().setSite(account);
				WebScout.getInstance().setCurrent(account);
				user.open();
			}
		});
		return user;
	}

	public static ObservableTask ensureDocument(Account account, int navState) {
		ObservableTask task;
		// Reuses the task kept in the account's preferences; otherwise creates one and stores it
		// there. The state is applied in both cases.
		if (account.getPreferences() instanceof ObservableTask) {
			task = (ObservableTask) account.getPreferences();
			task.setState(navState);
		} else {
			BrowserSession store = new BrowserSession();
			task = new ObservableTask(account, store);
			task.setState(navState);
			account.setPreferences(task);
			store.attachTo(task);
		}
		return task;
	}

	public static void showPopupTip(Shell shell, String title, String detail,
			int timeout) {
		final PopupDialog dialog = new PopupDialog(shell, 16416);
		dialog.setMode(0);
		dialog.setTitle(title);
		dialog.setIcon(JFaceResources.getImage("LIGHT_BULB"));
		if (detail != null) {
			Composite composite = dialog.getContentArea();
			composite.setLayout(new FillLayout());
			// Style 64 is SWT.WRAP; the content is laid out 150 wide with its height computed.
			Label detailLabel = new Label(composite, 64);
			detailLabel.setBackground(composite.getBackground());
			detailLabel.setText(detail);
			dialog.setContent(detailLabel);
			composite.setSize(composite.computeSize(150, -1));
		}
		Point size = dialog.getControl().computeSize(-1, -1);
		Rectangle bounds = shell.getDisplay().getBounds();
		// Places the popup in the bottom-right corner of the display.
		dialog.setLocation(bounds.x + bounds.width - size.x, bounds.y
				+ bounds.height - size.y);
		dialog.open();
		final Runnable closer = new Runnable() {
			public void run() {
				if (!dialog.getControl().isDisposed()) {
					dialog.close();
				}
			}
		};
		// Closes after timeout milliseconds unless the popup was already disposed.
		shell.getDisplay().timerExec(timeout, closer);
	}

	public static String formatItemLabel(Entity2 item) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(DateFormats.getPaddedFormatter().format(item.getDate()));
		Money2 amount = item.getAmount();
		// Positive folders show the amount with its sign flipped; others get a leading space.
		if (item.getFolder().isPositive()) {
			amount = amount.negate();
		}
		double dlrs = amount.toDouble();
		String full = XmlUtil.decimalFormat.format(dlrs);
		if (!item.getFolder().isPositive()) {
			full = new StringBuffer(" ").append(full).toString();
		}
		String entry = null;
		// Amounts over 12 characters are cut to 9 plus "..."; shorter ones are padded with spaces
		// to 14. For example, "1,234.56" gets 6 spaces.
		if (full.length() > 12) {
			entry = new StringBuffer(String.valueOf(full.substring(0, 9))).append("...").toString();
		} else {
			entry = new StringBuffer(String.valueOf(full)).append("              ".substring(full.length())).toString();
		}
		buffer.append("    ").append(entry).append("\t");
		String code = item.getCode();
		if (code.length() > 0) {
			buffer.append("* ").append(code).append(" * ");
		}
		String desc = item.getDescription();
		// Check items get their number appended unless the description already contains it.
		if (item.getFolder() == TransactionType3.CHECK && desc.indexOf(item.getCheckNumber()) < 0) {
			desc = new StringBuffer(String.valueOf(desc)).append(" (# ").append(item.getCheckNumber()).append(")").toString();
		}
		buffer.append(desc);
		// doubles every '&' so it is not taken as a mnemonic marker
		for (int i = 0, length = buffer.length(); i < length; i++) {
			if (buffer.charAt(i) == '&') {
				buffer.insert(i, '&');
				i++;
				length++;
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns null if the resource is missing or SWT cannot decode it. The stream is closed either
	 * way.
	 */
	public static Image loadImage(Display display, ClassLoader loader, String path) {
		InputStream imageData = loader.getResourceAsStream(path);
		if (imageData == null) {
			return null;
		}
		Image image = null;
		try {
			image = new Image(display, imageData);
		} catch (SWTException swtException) {
		} finally {
			try {
				imageData.close();
			} catch (IOException iOException) {
			}
		}
		return image;
	}
}
