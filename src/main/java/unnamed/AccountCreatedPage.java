/*
 * A JFace wizard page that tells the user a new account exists. createControl builds an
 * information icon beside a wrapping message label. setPreviousPage fills that label when the
 * wizard links this page back to a PasswordPage, using that page's user name and whether its
 * password data was saved. The label is written and the panel laid out there, so createControl
 * must have run first. isPageComplete reports true only while this page is the one showing.
 */
package unnamed;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AccountCreatedPage
    extends WizardPage
{
    private static final String RETRY_WARNING =
        "Your password retrieval information could not be saved at this " +
        "time.  Monesafe will automatically retry the next time you log in";

    private Label messageLabel;
    private Composite panel;

    public AccountCreatedPage( String name )
    {
        super( name );
        setTitle( "Account created" );
        setDescription( "A new account was successfully created." );
    }

    public void createControl( Composite parent )
    {
        this.panel = new Composite( parent, SWT.NONE );
        setControl( this.panel );

        FormLayout layout = new FormLayout();
        layout.marginWidth = 6;
        layout.marginHeight = 6;
        this.panel.setLayout( layout );

        Label icon = new Label( this.panel, SWT.NONE );
        icon.setImage( icon.getDisplay().getSystemImage( SWT.ICON_INFORMATION ) );

        // SWT.WRAP only breaks lines when the layout gives the label a width, which the 200-pixel
        // hint below provides.
        this.messageLabel = new Label( this.panel, SWT.WRAP );
        this.messageLabel.setBackground( this.panel.getBackground() );

        // The helper's FormData is widened with a left attachment 24 pixels to the right of the
        // icon and a width hint, so the text wraps inside that column beside the icon.
        FormData data = FormDataUtils.attachTopRight( null, 0 );
        data.left = new FormAttachment( icon, 24, SWT.RIGHT );
        data.width = 200;

        this.messageLabel.setLayoutData( data );
        icon.setLayoutData( FormDataUtils.attachTopLeft( null, 0 ) );
    }

    public void setPreviousPage( IWizardPage page )
    {
        // Any other predecessor leaves the label text unchanged, which means empty if no
        // PasswordPage has been linked.
        if ( page instanceof PasswordPage )
        {
            PasswordPage passwordPage = (PasswordPage) page;
            String userName = passwordPage.getUserName();

            StringBuffer message =
                new StringBuffer( "An account for <" ).append( userName );

            message.append( "> has been created.\n" ).append( "Click \"Finish\" below " );
            message.append( "to begin using Monesafe." );

            // The retry warning follows a blank line, and only when the password page reports its
            // data was not saved.
            if ( !passwordPage.isPasswordSaved() )
            {
                message.append( "\n\n" ).append( RETRY_WARNING );
            }

            this.messageLabel.setText( message.toString() );
            // A new message can wrap to a different number of lines, so the panel is laid out
            // again to resize the label.
            this.panel.layout();
        }
    }

    public boolean isPageComplete()
    {
        // Identity comparison with the container's current page, so the page is complete only
        // while it is displayed.
        boolean result = ( getContainer().getCurrentPage() == this );
        return result;
    }
}
