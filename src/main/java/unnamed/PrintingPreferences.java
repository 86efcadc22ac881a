/*
 * A single shared instance holds the print layouts, a list of layout names by index, and an
 * ObservableValue that sends ADDED, REMOVED and CHANGED events to registered Observers. getLayout
 * turns an index into a name, falling back to the default name, then searches the layouts for that
 * name. setLayoutName pads the name list with the default as needed. addDefaultLayouts builds
 * seven stock layouts; each measurement is a literal divided by 72 (for example 432/72 = 6).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

public class PrintingPreferences implements Labelled
{
    public static float horizontalScale = 72F;
    public static float verticalScale = 72F;
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final PrintingPreferences INSTANCE = new PrintingPreferences();
    /**
     * A zero-length typed array passed to toArray so the result is a PrintLayout[].
     */
    private static final PrintLayout[] NO_LAYOUTS = new PrintLayout[0];

    private ObservableValue observable;
    private List layouts;
    private ArrayList layoutNames;
    private String name;
    private String defaultLayoutName;

    private PrintingPreferences()
    {
        this.observable = new ObservableValue( this );
        this.layouts = new SortedArrayList();
        this.layoutNames = new ArrayList();
        // This default name matches the first layout that addDefaultLayouts adds.
        this.defaultLayoutName = "Wallet (single)";
    }

    public static PrintingPreferences getInstance()
    {
        return INSTANCE;
    }

    public String getLabel()
    {
        String result = "Printing Preferences";

        return result;
    }

    public PrintLayout[] getLayouts()
    {
        // Under the List.toArray contract, a too-small array makes the list return a new array, so
        // callers get a snapshot they can change without touching the list.
        return (PrintLayout[]) this.layouts.toArray( NO_LAYOUTS );
    }

    public void addLayout( PrintLayout layout )
    {
        this.layouts.add( layout );
        // The event is published after the list changes, so observers see the layout already
        // added.
        this.observable.publishEvent
            ( ChangeEvent.create( ChangeEvent.ADDED, layout ) );
    }

    public void removeLayout( PrintLayout layout )
    {
        // REMOVED is published whether or not the layout was in the list.
        this.layouts.remove( layout );
        this.observable.publishEvent
            ( ChangeEvent.create( ChangeEvent.REMOVED, layout ) );
    }

    /**
     * For changes made inside a layout; the layout is not checked against the list.
     */
    public void notifyLayoutUpdated( PrintLayout layout )
    {
        this.observable.publishEvent
            ( ChangeEvent.create( ChangeEvent.CHANGED, layout ) );
    }

    /**
     * Example: with names ["A", null], index 0 looks up "A", index 1 falls back to the default,
     * and index 5 or -1 is out of range and also uses the default. The result is null when no
     * layout has that name, for instance before any layouts are added.
     */
    public PrintLayout getLayout( int tepid )
    {
        /*
         * Get the designated default layout name.
         */

        String name = this.defaultLayoutName;

        /*
         * If we are in range, and there is a layout name, then use
         * that name instead.
         */

        if ( tepid >= 0 && tepid < this.layoutNames.size() )
        {
            String entry = (String) this.layoutNames.get( tepid );

            if ( entry != null )
            {
                name = entry;
            }
        }

        /*
         * Find and return the layout. 
         */

        PrintLayout result = findLayoutByName( name );
        return result;
    }

    public void setLayout( int tepid, PrintLayout layout )
    {
        // Only the name is recorded, and lookups later go by name, so a layout renamed afterward
        // is not found through this index.
        setLayoutName( tepid, layout.getName() );
    }

    public void setLayoutName( int tepid, String name )
    {
        // Example: size 2 and index 4 give missing = 3, which pads indexes 2 to 4 with the default
        // before index 4 is set. A negative index gives missing <= 0, and ArrayList.set then
        // throws IndexOutOfBoundsException.
        int missing = ( tepid + 1 ) - this.layoutNames.size();

        if ( missing > 0 )
        {
            for ( int i = 0; i < missing; ++i )
            {
                this.layoutNames.add( this.defaultLayoutName );
            }
        }

        this.layoutNames.set( tepid, name );
    }

    public List getLayoutNames()
    {
        // Returns the live list, so callers' changes alter what getLayout resolves.
        return this.layoutNames;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void addObserver2( Observer observer )
    {
        this.observable.addObserver( observer );
    }

    public void removeObserver( Observer observer )
    {
        this.observable.deleteObserver( observer );
    }

    /**
     * Returns the first layout in list order whose name equals the argument, or null; equals is
     * called on each stored name.
     */
    private PrintLayout findLayoutByName( String name )
    {
        Iterator i = this.layouts.iterator();
        PrintLayout result = null;

        while ( i.hasNext() )
        {
            PrintLayout current = (PrintLayout) i.next();

            if ( current.getName().equals( name ) )
            {
                result = current;
                break;
            }
        }

        return result;
    }

    /**
     * There is no check for existing names, so each call adds another seven layouts to the
     * instance.
     */
    public static void addDefaultLayouts( PrintingPreferences instance )
    {
        float unit = 72F;

        // 432/72 = 6 and 198/72 = 2.75.
        float walletWidth = ( 432F / unit );
        float walletHeight = ( 198F / unit );

        // 612/72 = 8.5 and 792/72 = 11; every full-page, voucher and stub layout uses this width.
        float fullWidth = ( 612F / unit );
        float fullHeight = ( 792F / unit );

        /*
         * Set up configuration details for the wallet format.
         */

        float[] walletSamplesA = {
            279F / unit, 72F / unit, 344F / unit, 27F / unit, 45F / unit, 234F / unit };
        // Each sample array holds six values in the same divided units; the setters receive them
        // as given.
        float[] walletSamplesB = {
            54F / unit, 82F / unit, 84F / unit, 104F / unit, 162F / unit, 162F / unit };
        float[] walletSamplesC = {
            72F / unit, 252F / unit, 60F / unit, 306F / unit, 144F / unit, 180F / unit };

        // 198/72 = 2.75, the same as the wallet height.
        float walletOffsetB = ( 198F / unit );

        SampleTransform walletTransform = new SampleTransform();
        walletTransform.setSamplesC( walletSamplesC );
        walletTransform.setSamplesA( walletSamplesA );
        walletTransform.setSamplesB( walletSamplesB );
        walletTransform.setOffsetB( walletOffsetB );

        // Arguments are the name, a count of 1 or 3 matching the number in each layout's name, a
        // third value that is 0 for wallet and full-size, 2 for vouchers and 1 for stubs, then
        // width and height.
        PrintLayout walletSingle =
            new PrintLayout( "Wallet (single)",
                             1,
                             0,
                             walletWidth,
                             walletHeight );

        walletSingle.setTransform( walletTransform );
        // Only the single layouts call setCollated(false); the 3-per-page layouts keep whatever
        // PrintLayout sets by default.
        walletSingle.setCollated( false );
        instance.addLayout( walletSingle );

        /*
         * Set up configuration details for the full size format.
         */

        float[] fullSamplesA = {
            504F / unit, 72F / unit, 504F / unit, 27F / unit, 54F / unit, 378F / unit };
        float[] fullSamplesB = {
            72F / unit, 108F / unit, 108F / unit, 131F / unit, 216F / unit, 216F / unit };
        float[] fullSamplesC = {
            90F / unit, 414F / unit, 90F / unit, 522F / unit, 216F / unit, 216F / unit };

        // 252/72 = 3.5; this value is reused as the full-size single height and for the voucher
        // offsets.
        float fullOffsetB = ( 252F / unit );

        SampleTransform fullTransform = new SampleTransform();
        fullTransform.setSamplesC( fullSamplesC );
        fullTransform.setSamplesA( fullSamplesA );
        fullTransform.setSamplesB( fullSamplesB );
        fullTransform.setOffsetB( fullOffsetB );

        PrintLayout fullPerpage =
            new PrintLayout( "Full Size (3 per page)",
                             3,
                             0,
                             fullWidth,
                             fullHeight );

        fullPerpage.setTransform( fullTransform );
        instance.addLayout( fullPerpage );

        SampleTransform fullSingleTransform =
            SampleTransform.copyInto( fullTransform, new SampleTransform() );

        // The height here is fullOffsetB (3.5), not fullHeight (11).
        PrintLayout fullSingle =
            new PrintLayout( "Full Size (single)",
                             1,
                             0,
                             fullWidth,
                             fullOffsetB );

        fullSingle.setTransform( fullSingleTransform );
        fullSingle.setCollated( false );
        instance.addLayout( fullSingle );

        /*
         * Set up configuration details for the voucher formats.
         */

        float[] voucherA = {
            504F / unit,
            72F / unit,
            504F / unit,
            54F / unit,
            54F / unit,
            54F / unit };

        float[] voucherB = {
            36F / unit,
            72F / unit,
            108F / unit,
            180F / unit,
            108F / unit,
            216F / unit };

        float[] voucherC = {
            90F / unit,
            522F / unit,
            90F / unit,
            522F / unit,
            430F / unit,
            522F / unit };

        // Six indices, the same count as the entries in each sample array; 3 is absent from the
        // list.
        int[] checkIndices = { 0, 1, 2, 4, 5, 6 };

        /*
         * Build the voucher layout with the check at the top of the
         * page.
         */

        SampleTransform voucherTransform =
            SampleTransform.copyInto( fullSingleTransform, new SampleTransform() );

        PrintLayout voucherTop =
            new PrintLayout( "Voucher (Top Check)",
                             1,
                             2,
                             fullWidth,
                             fullHeight );

        voucherTop.setTransform( voucherTransform );

        // The top-check voucher record carries the check indices, the voucher arrays and both
        // offsets at 3.5.
        IntArrayRecord eeks = new IntArrayRecord();
        eeks.setValues( checkIndices );
        eeks.setSamplesC( voucherC );
        eeks.setSamplesA( voucherA );
        eeks.setSamplesB( voucherB );
        eeks.setOffsetC( fullOffsetB );
        eeks.setOffsetB( fullOffsetB );

        voucherTop.setRecord( eeks );
        instance.addLayout( voucherTop );

        /*
         * Build the voucher layout with the check in the middle of
         * the page.
         */

        SampleTransform newTransform =
            SampleTransform.copyInto( voucherTransform, new SampleTransform() );
        // The middle-check transform differs from the top-check one by this offset C of 3.5.
        newTransform.setOffsetC( fullOffsetB );

        PrintLayout voucherMiddle =
            new PrintLayout( "Voucher (Middle Check)",
                             1,
                             2,
                             fullWidth,
                             fullHeight );

        voucherMiddle.setTransform( newTransform );

        IntArrayRecord newEeks = IntArrayRecord.mergeInto
            ( eeks, new IntArrayRecord() );

        // The record offsets become C = -3.5 and B = 3.5 + 3.5 = 7.
        newEeks.setOffsetC( -fullOffsetB );
        newEeks.setOffsetB( fullOffsetB + fullOffsetB );
        voucherMiddle.setRecord( newEeks );

        instance.addLayout( voucherMiddle );

        /*
         * Set up configuration details for the stub format.
         */

        float[] stubSamplesA = {
            324F / unit, 72F / unit, 306F / unit, 27F / unit, 36F / unit, 252F / unit };
        float[] stubSamplesB = {
            54F / unit, 66F / unit, 66F / unit, 90F / unit, 162F / unit, 162F / unit };
        float[] stubSamplesC = {
            72F / unit, 216F / unit, 68F / unit, 306F / unit, 144F / unit, 180F / unit };

        // 207/72 = 2.875 and 180/72 = 2.5; only the stub transform sets an offset A.
        float stubOffsetB = ( 207F / unit );
        float stubOffsetA = ( 180F / unit );

        SampleTransform stubTransform = new SampleTransform();
        stubTransform.setSamplesC( stubSamplesC );
        stubTransform.setSamplesA( stubSamplesA );
        stubTransform.setSamplesB( stubSamplesB );
        stubTransform.setOffsetA( stubOffsetA );
        stubTransform.setOffsetB( stubOffsetB );

        PrintLayout stubPerPage =
            new PrintLayout( "Stub Wallet (3 per page)",
                             3,
                             1,
                             fullWidth,
                             fullHeight );

        stubPerPage.setTransform( stubTransform );

        float[] stubFieldA = {
            36F / unit, 36F / unit, 36F / unit, 36F / unit, 36F / unit, 36F / unit };
        float[] stubFieldB = {
            54F / unit, 81F / unit, 117F / unit, 139F / unit, 162F / unit, 189F / unit };
        float[] stubFieldC = {
            144F / unit, 144F / unit, 144F / unit, 144F / unit, 144F / unit, 144F / unit };

        IntArrayRecord records = new IntArrayRecord();
        records.setValues( checkIndices );
        records.setSamplesC( stubFieldC );
        records.setSamplesA( stubFieldA );
        records.setSamplesB( stubFieldB );
        // Stub record offsets are both zero, unlike the voucher records.
        records.setOffsetB( 0F );
        records.setOffsetC( 0F );
        stubPerPage.setRecord( records );

        instance.addLayout( stubPerPage );

        /*
         * Set up configuration details for single stubs format.
         */

        SampleTransform singleStubTransform =
            SampleTransform.copyInto( stubTransform, new SampleTransform() );

        IntArrayRecord singleStubRecords = IntArrayRecord.mergeInto
            ( records, new IntArrayRecord() );

        // As with the full-size single layout, the height is the offset B value, here 2.875.
        PrintLayout stubSingle =
            new PrintLayout( "Stub Wallet (single)",
                             1,
                             1,
                             fullWidth,
                             stubOffsetB );

        stubSingle.setTransform( singleStubTransform );
        stubSingle.setRecord( singleStubRecords );
        stubSingle.setCollated( false );
        instance.addLayout( stubSingle );
    }
}
