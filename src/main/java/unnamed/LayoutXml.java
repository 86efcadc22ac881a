/*
 * Converts a SampleTransform to and from a flat tag format. toXml writes three float arrays and
 * three offsets, plus an int array when the object is an IntArrayRecord, and the parse methods
 * read them back through readCommonLayout. Stub and check layouts differ only in their root tag
 * and the extra field array.
 */
package unnamed;

import java.util.StringTokenizer;

public class LayoutXml {

    public static StringBuffer toXml(SampleTransform transform) {
        // IntArrayRecord decides the root tag and whether field_array is written, so a stub must
        // be read with parseStubLayout and a check with parseCheckLayout.
        boolean isStub = transform instanceof IntArrayRecord;
        StringBuffer buffer = new StringBuffer();
        if (isStub)
            buffer.append("<stub_layout_data>");
        else
            buffer.append("<check_layout_data>");
        if (isStub)
            writeInts(((IntArrayRecord)transform).getValues(), "<field_array>", "</field_array>", buffer);
        writeFloats(transform.getSamplesA(), "<x_array>", "</x_array>", buffer);
        writeFloats(transform.getSamplesB(), "<y_array>", "</y_array>", buffer);
        writeFloats(transform.getSamplesC(), "<width_array>", "</width_array>", buffer);
        // OffsetA, B and C are stored under x_offset, y_increment and y_offset; readCommonLayout
        // reads them back with the same mapping.
        buffer.append("<x_offset>").append(transform.getOffsetA()).append("</x_offset>");
        buffer.append("<y_increment>").append(transform.getOffsetB()).append("</y_increment>");
        buffer.append("<y_offset>").append(transform.getOffsetC()).append("</y_offset>");
        if (isStub)
            buffer.append("</stub_layout_data>");
        else
            buffer.append("</check_layout_data>");
        return buffer;
    }

    public static SampleTransform parseCheckLayout(StringBuffer buffer) {
        // Returns null when the check root tag is absent, for example when the buffer holds stub
        // data.
        String data = XmlUtil.extractBetween("<check_layout_data>", "</check_layout_data>", buffer);
        if (data == null)
            return null;
        SampleTransform transform = new SampleTransform();
        readCommonLayout(new StringBuffer(data), transform);
        return transform;
    }

    public static IntArrayRecord parseStubLayout(StringBuffer buffer) {
        String data = XmlUtil.extractBetween("<stub_layout_data>", "</stub_layout_data>", buffer);
        if (data == null)
            return null;
        IntArrayRecord record = new IntArrayRecord();
        // The extracted body is wrapped in a new buffer, so the field lookups search only inside
        // the stub element.
        StringBuffer buffer2 = new StringBuffer(data);
        readCommonLayout(buffer2, record);
        record.setValues(readInts("<field_array>", "</field_array>", buffer2));
        return record;
    }

    private static void readCommonLayout(StringBuffer buffer, SampleTransform transform) {
        transform.setSamplesA(readFloats("<x_array>", "</x_array>", buffer));
        transform.setSamplesB(readFloats("<y_array>", "</y_array>", buffer));
        transform.setSamplesC(readFloats("<width_array>", "</width_array>", buffer));
        // A missing offset tag leaves null, which Float.parseFloat rejects with an exception,
        // while a missing array tag only gives a null array.
        String xOffset = XmlUtil.extractBetween("<x_offset>", "</x_offset>", buffer);
        String yIncrement = XmlUtil.extractBetween("<y_increment>", "</y_increment>", buffer);
        String yOffset = XmlUtil.extractBetween("<y_offset>", "</y_offset>", buffer);
        transform.setOffsetA(Float.parseFloat(xOffset));
        transform.setOffsetB(Float.parseFloat(yIncrement));
        transform.setOffsetC(Float.parseFloat(yOffset));
    }

    private static void writeFloats(float array[], String startTag, String endTag, StringBuffer buffer) {
        buffer.append(startTag);
        // Values are comma-joined with no trailing comma; e.g. {1.5, 2.0} gives
        // <x_array>1.5,2.0</x_array>. StringBuffer writes floats as Float.toString text, which
        // Float.parseFloat reads back to the same value.
        for (int i = 0; i < array.length; i++) {
            buffer.append(array[i]);
            if (i != array.length - 1)
                buffer.append(',');
        }

        buffer.append(endTag);
    }

    private static void writeInts(int array[], String startTag, String endTag, StringBuffer buffer) {
        buffer.append(startTag);
        for (int i = 0; i < array.length; i++) {
            buffer.append(array[i]);
            if (i != array.length - 1)
                buffer.append(',');
        }

        buffer.append(endTag);
    }

    private static float[] readFloats(String startTag, String endTag, StringBuffer buffer) {
        String data = XmlUtil.extractBetween(startTag, endTag, buffer);
        if (data == null)
            return null;
        // Empty text between the tags yields no tokens and an empty array; a missing tag yields
        // null.
        StringTokenizer tokenizer = new StringTokenizer(data, ",");
        float values[] = new float[tokenizer.countTokens()];
        for (int i = 0; tokenizer.hasMoreElements(); i++) {
            String token = tokenizer.nextToken();
            values[i] = Float.parseFloat(token);
        }

        return values;
    }

    private static int[] readInts(String startTag, String endTag, StringBuffer buffer) {
        String data = XmlUtil.extractBetween(startTag, endTag, buffer);
        if (data == null)
            return null;
        StringTokenizer tokenizer = new StringTokenizer(data, ",");
        int values[] = new int[tokenizer.countTokens()];
        for (int i = 0; tokenizer.hasMoreElements(); i++) {
            String token = tokenizer.nextToken();
            // Integer.parseInt does not trim, so a token such as " 2" throws
            // NumberFormatException, whereas readFloats accepts surrounding spaces.
            values[i] = Integer.parseInt(token);
        }

        return values;
    }



}
