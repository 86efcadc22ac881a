package unnamed;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Printing helpers and conversions between relative page layouts and page
 * layouts in absolute units.
 */
public class PrintHelper {
	/**
	 * One printer job and pageable are shared by every caller.
	 */
	public static final PrinterJob printerJob = PrinterJob.getPrinterJob();

	public static final AccountPageable pageable = new AccountPageable();

	public static void printPages() throws PrinterException {
		// The pageable is set up before it is handed to the job; printing only happens if the
		// dialog is confirmed.
		pageable.setupBlank();
		printerJob.setPageable(pageable);
		if (printerJob.printDialog()) {
			printerJob.print();
		}
	}

	public static void printLayout() throws PrinterException {
		pageable.setupCover();
		printerJob.setPageable(pageable);
		if (printerJob.printDialog()) {
			printerJob.print();
		}
	}

	public static PageLayout toPrintData(SampleTransform transform, int n,
			int n2) {
		PageLayout config = new PageLayout();
		PrintHelper.fillPrintData(transform, n, n2, config);
		return config;
	}

	public static CopyableArrayState toPrintPage(IntArrayRecord record, int n,
			int n2) {
		CopyableArrayState result = new CopyableArrayState();
		PrintHelper.fillPrintData(record, n, n2, result);
		result.setValues(record.getValues());
		return result;
	}

	public static SampleTransform fromPrintData(PageLayout config) {
		SampleTransform source = new SampleTransform();
		PrintHelper.fillFromPrintData(config, source);
		return source;
	}

	public static IntArrayRecord fromPrintPage(CopyableArrayState sheet) {
		IntArrayRecord template = new IntArrayRecord();
		PrintHelper.fillFromPrintData(sheet, template);
		template.setValues(sheet.getValues());
		return template;
	}

	/**
	 * Fractions become absolute units, truncated toward zero: sizes, gap and x coordinates scale
	 * by width, padding, margin and y coordinates by height. For example, 0.25 with width 850
	 * gives 212.
	 */
	private static void fillPrintData(SampleTransform source, int n, int n2,
			PageLayout config) {
		config.setWidth(n);
		config.setHeight(n2);
		config.setSizes(PrintHelper.scaleToInts(source.getSamplesC(), n));
		config.setGap((int) (source.getOffsetA() * (float) n));
		config.setXCoords(PrintHelper.scaleToInts(source.getSamplesA(), n));
		config.setPadding((int) (source.getOffsetB() * (float) n2));
		config.setMargin((int) (source.getOffsetC() * (float) n2));
		config.setYCoords(PrintHelper.scaleToInts(source.getSamplesB(), n2));
	}

	/**
	 * Inverse of fillPrintData, dividing by width, then by height. Truncation in fillPrintData is
	 * not recovered, so a round trip can lose up to one unit. A zero size yields infinite or NaN
	 * values.
	 */
	private static void fillFromPrintData(PageLayout config,
			SampleTransform template) {
		float width = (float) config.getWidth();
		template.setSamplesC(PrintHelper.scaleToFloats(config.getSizes(), width));
		template.setOffsetA((float) config.getGap() / width);
		template.setSamplesA(PrintHelper.scaleToFloats(config.getXCoords(), width));
		width = (float) config.getHeight();
		template.setOffsetB((float) config.getPadding() / width);
		template.setOffsetC(template.getOffsetC() / width);
		template.setSamplesB(PrintHelper.scaleToFloats(config.getYCoords(), width));
	}

	private static int[] scaleToInts(float[] arrf, int n) {
		int[] result = new int[arrf.length];
		int n2 = arrf.length;
		for (int i = 0; i < n2; ++i) {
			result[i] = (int) (arrf[i] * (float) n);
		}
		return result;
	}

	private static float[] scaleToFloats(int[] arrn, float f) {
		float[] result = new float[arrn.length];
		int n2 = arrn.length;
		for (int i = 0; i < n2; ++i) {
			result[i] = (float) arrn[i] / f;
		}
		return result;
	}
}
