package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLTableElement;

/**
 * Finds the label and value pairs of a page outside its tables: text such as "Balance: $12.00", and a label
 * followed by a pull-down list, whose selected option is the value. Each pair whose value fits its label goes to
 * the handlers as a summary field (code 0).
 */
public class FormLabelScanner extends NodeFilter {
	public TaskCallback[] handlers;

	public FormLabelScanner(TaskCallback[] handlers) {
		this.handlers = handlers;
		super.skipAll = true;
	}

	public boolean accept(Node node) {
		walk(node, new String[1]);
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i].accepts(0)) handlers[i].start();
		}
		return false;
	}

	public String getTagName2() {
		return "BODY";
	}

	/** lastText holds the last text seen, the label of a pull-down list that follows it. */
	private void walk(Node node, String[] lastText) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof HTMLTableElement) {
				continue;
			}
			if (child instanceof Text) {
				String text = XmlUtil.collapseSpaces(child.getNodeValue()).trim();
				if (text.length() == 0) {
					continue;
				}
				lastText[0] = text;
				int colon = text.indexOf(':');
				if (colon > 0 && colon < text.length() - 1) {
					pair(text.substring(0, colon + 1), text.substring(colon + 1));
				}
			} else if (child instanceof HTMLSelectElement) {
				HTMLSelectElement select = (HTMLSelectElement) child;
				int selected = select.getSelectedIndex();
				if (lastText[0] != null && selected >= 0) {
					pair(lastText[0], ((HTMLOptionElement) select.getOptions().item(selected)).getText());
				}
			} else {
				walk(child, lastText);
			}
		}
	}

	private void pair(String labelText, String valueText) {
		DataLabel label;
		try {
			label = DataLabel.parseLabel(labelText);
		} catch (InstantiationException notALabel) {
			return;
		}
		Cell cell = Cell.parse(valueText);
		if (!label.matches(cell)) {
			return;
		}
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i].accepts(0)) handlers[i].handleEvent(label, cell);
		}
	}
}
