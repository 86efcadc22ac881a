package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A small notice that stays on top: an icon, a title and some content. A click closes it.
 */
public class PopupDialog {
    private final Shell shell;
    private final Label iconLabel;
    private final Label titleLabel;
    private final Composite contentArea;

    public PopupDialog(Shell parent, int style) {
        shell = new Shell(parent, style);
        shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        shell.setLayout(new GridLayout(2, false));
        iconLabel = new Label(shell, SWT.NONE);
        iconLabel.setBackground(shell.getBackground());
        titleLabel = new Label(shell, SWT.NONE);
        titleLabel.setBackground(shell.getBackground());
        contentArea = new Composite(shell, SWT.NONE);
        contentArea.setBackground(shell.getBackground());
        contentArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        MouseAdapter closer = new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                close();
            }
        };
        shell.addMouseListener(closer);
        titleLabel.addMouseListener(closer);
        iconLabel.addMouseListener(closer);
    }

    /** Only the plain notice, mode 0, exists. */
    public void setMode(int mode) {
    }

    public void setTitle(String title) {
        shell.setText(title);
        titleLabel.setText(title);
    }

    public void setIcon(Image image) {
        iconLabel.setImage(image);
    }

    public Composite getContentArea() {
        return contentArea;
    }

    public void setContent(Control content) {
        content.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                close();
            }
        });
    }

    public Control getControl() {
        return shell;
    }

    public void setLocation(int x, int y) {
        shell.setLocation(x, y);
    }

    public void open() {
        shell.pack();
        shell.open();
    }

    public void close() {
        if (!shell.isDisposed()) {
            shell.close();
        }
    }
}
