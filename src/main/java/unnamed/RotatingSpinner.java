/*
 * An SWT busy indicator drawn into an off-screen Image shown by a Label. paint draws frameCount
 * outlined ovals around the center, rotating a Transform by 360/frameCount degrees between ovals,
 * and fills the current frame's oval and up to two before it with falling alpha. start schedules a
 * Runnable with Display.timerExec that advances currentFrame, repaints and schedules itself again.
 * stop cancels that timer and repaints with nothing filled. The Image, GC and Transform are made
 * in init and disposed with the label, and the ready flag gates both painting and disposal.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class RotatingSpinner
{
    /**
     * Must be positive, since it divides both the frame delay and the rotation angle.
     */
    private int frameCount;
    private Color foreground;
    private Color background;
    private Transform transform;
    /**
     * -1 means idle with no oval filled; while running it stays within 0 to frameCount - 1.
     */
    private int currentFrame;
    private int frameDelay;
    public Image image;
    private GC gc;
    private int width;
    private int height;
    /**
     * True from init until onDispose, so paint and onDispose never touch freed resources.
     */
    private boolean ready;
    private Runnable animator;
    private Label label;
    private Rectangle dotBounds;

    public RotatingSpinner( Composite parent,
                            Color foreground,
                            Color background,
                            int frameCount,
                            int width,
                            int height )
    {
        this.label = new Label( parent, SWT.NONE );
        this.label.setBackground( parent.getBackground() );
        this.label.setSize( width, height );

        this.frameCount = frameCount;
        this.foreground = foreground;
        this.background = background;
        // Example: 12 frames gives 1000/12 = 83 ms per frame, so one lap takes 996 ms.
        this.frameDelay = ( 1000 / frameCount );
        this.currentFrame = -1;
        this.ready = false;
        this.width = width;
        this.height = height;

        // Tying disposal to the label frees the image, GC and transform when the label goes away.
        this.label.addDisposeListener
            ( new DisposeListener()
        {
            public void widgetDisposed( DisposeEvent event )
            {
                onDispose( event );
            }
        } );

        // init must come first; paint returns at once while ready is false.
        init();
        paint();
        this.label.setImage( this.image );
    }

    public Control getControl()
    {
        return this.label;
    }

    private synchronized void init()
    {
        // The integer halves are taken before conversion, so a width of 25 gives 12.0.
        float centerX = ( this.width / 2 );
        float centerY = ( this.height / 2 );

        this.transform = new Transform( this.label.getDisplay() );
        this.transform.translate( centerX, centerY );

        // Example: 48 by 32 gives centers 24 and 16, scale 16, spinnerSize 8 and dotSize 4, so
        // each oval is 8 by 4, starts 8 pixels out along the x axis and is centered on it.
        float scale = Math.min( centerX, centerY );
        float spinnerSize = 0.5F * scale;
        float dotSize = ( spinnerSize / 2F );

        this.dotBounds = new Rectangle( (int) spinnerSize,
                                        (int) ( -dotSize / 2F ),
                                        (int) spinnerSize,
                                        (int) dotSize );

        this.image = new Image( this.label.getDisplay(), this.width, this.height );
        // The GC is kept for the spinner's life, so each paint draws into the same image that the
        // label shows.
        this.gc = new GC( this.image );
        this.ready = true;
    }

    private void paint()
    {
        if ( !this.ready || this.gc.isDisposed() )
        {
            return;
        }

        if ( this.currentFrame < 0 )
        {
            this.gc.setAlpha( 0xff );
        }

        // The identity transform makes the fill cover the whole image in label colour, erasing the
        // last frame.
        this.gc.setBackground( this.label.getBackground() );
        this.gc.setTransform( null );
        this.gc.fillRectangle( this.image.getBounds() );

        this.gc.setBackground( this.background );
        this.gc.setForeground( this.foreground );

        // The transform is a field, so its rotations carry over to the next paint; with 12 frames,
        // 12 × 30 = 360 brings it back to its start.
        int angle = ( 360 / this.frameCount );

        for ( int i = 0; i < this.frameCount; ++i )
        {
            this.gc.setTransform( this.transform );

            // Example: current frame 5 fills ovals 5, 4 and 3 with alpha 180, 130 and 80. Frame 0
            // fills only oval 0, since the count does not wrap. Idle (-1) fills none.
            int delta = ( i - this.currentFrame );

            if ( delta <= 0 && delta > -3 )
            {
                int position = ( 180 + 50 * delta );

                this.gc.setAlpha( position );
                this.gc.fillOval( this.dotBounds.x,
                                  this.dotBounds.y,
                                  this.dotBounds.width,
                                  this.dotBounds.height );
            }

            // Every oval gets a fully opaque outline, whether or not it was filled.
            this.gc.setAlpha( 0xff );
            this.gc.drawOval( this.dotBounds.x,
                              this.dotBounds.y,
                              this.dotBounds.width,
                              this.dotBounds.height );

            this.transform.rotate( angle );
        }
    }

    /**
     * The ready check makes a second call do nothing, and clearing it stops later paint calls.
     */
    public void onDispose( DisposeEvent event )
    {
        if ( this.ready )
        {
            this.transform.dispose();
            this.image.dispose();
            this.gc.dispose();

            this.ready = false;
        }
    }

    public synchronized void start()
    {
        if ( this.animator == null )
        {
            // The Runnable is made once and reused, so stop can cancel it by identity.
            this.animator = new Runnable()
            {
                public void run()
                {
                    // Once the label is disposed the runnable stops rescheduling itself, which
                    // ends the loop.
                    if ( !label.isDisposed() )
                    {
                        // The label is given the image before the next frame is drawn into it, so
                        // each tick shows the frame painted on the previous tick.
                        label.setImage( image );
                        currentFrame = currentFrame + 1;
                        // Wraps the count: with 12 frames, 11 becomes 0, and the first tick from
                        // idle moves -1 to 0.
                        currentFrame = currentFrame % frameCount;
                        paint();
                        label.getDisplay().timerExec( frameDelay, this );
                    }
                }
            };
        }

        this.label.getDisplay().timerExec( this.frameDelay, this.animator );
    }

    public synchronized void stop()
    {
        if ( this.animator != null )
        {
            Display display = this.label.getDisplay();
            // A negative time in timerExec cancels the pending run of this runnable.
            display.timerExec( -1, this.animator );
        }

        // Going back to -1 and repainting leaves only outlines, the same image the constructor
        // shows.
        this.currentFrame = -1;

        paint();
        this.label.setImage( this.image );
    }
}
