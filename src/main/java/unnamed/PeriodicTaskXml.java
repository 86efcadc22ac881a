/*
 * Converts periodic tasks to and from tagged text. Parsing finds a periodic_task element and hands
 * its whole body to the ReminderItem constructor. Formatting writes the frequency, the deadline
 * through DateXmlCodec, the active flag, the template through TemplateSerializer and the tracking
 * metadata. Only LabeledEntry objects are written.
 */
package unnamed;

public class PeriodicTaskXml
{
    public static Account2 parsePeriodicTask( StringBuffer data )
    {
        String taskData = XmlUtil.extractBetween
            ( "<periodic_task>", "</periodic_task>", data );

        // A null return means no periodic_task element was found.
        if ( taskData != null )
        {
            ReminderItem task =
                new ReminderItem( taskData );

            return task;
        }

        return null;
    }

    public static StringBuffer formatPeriodicTask( Account2 object )
    {
        StringBuffer home = new StringBuffer();

        // Any other Account2 produces an empty buffer rather than null.
        if ( object instanceof LabeledEntry )
        {
            LabeledEntry journal = (LabeledEntry) object;
            home.append( "<periodic_task>" );

            /*
             * Write out the schedule information.
             */

            home.append( FrequencyXml.writeFrequency
                         ( journal.getReference() ) ).append( '\n' );

            /*
             * Write out the deadline.
             */

            home.append( "<deadline>" );

            // The deadline comes from the Account2 value, while the schedule, template and
            // metadata come from the LabeledEntry view of the same object.
            home.append
                ( DateXmlCodec.toXml
                  ( object.getValue() ) );

            home.append( "</deadline>" );

            /*
             * Write out the active status.
             */

            home.append( "<active>" );
            // StringBuffer.append(boolean) writes the text true or false.
            home.append( object.isSelected() );
            home.append( "</active>" );

            /*
             * Write out the template data.
             */

            home.append( TemplateSerializer.formatTemplate
                         ( journal.getModel() ) ).append( '\n' );

            /*
             * Write out metadata.
             */

            home.append( TrackingMetadataXml.writeMetadata( journal ) );
            home.append( "</periodic_task>" );
        }

        return home;
    }
}
