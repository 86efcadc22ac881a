/*
 * Holds three float sample arrays and three float offsets with plain accessors. copyInto gives dst
 * fresh copies of the src arrays and copies the offsets, so later edits to one object's arrays do
 * not show in the other. The setters and public fields, by contrast, share whatever array they are
 * given.
 */
package unnamed;

public class SampleTransform {

	public float[] samplesA,
		samplesB, samplesC;
	public float offsetA = 0f,
		offsetB = 0f, offsetC = 0f;

	/**
	 * Returns dst to allow chaining; every src array must be non-null.
	 */
	public static SampleTransform copyInto(SampleTransform src, SampleTransform dst) {
		dst.setSamplesA(SampleTransform.copyArray(src.samplesA));
		dst.setSamplesB(SampleTransform.copyArray(src.samplesB));
		dst.setSamplesC(SampleTransform.copyArray(src.samplesC));
		dst.setOffsetA(src.offsetA);
		dst.setOffsetB(src.offsetB);
		dst.setOffsetC(src.offsetC);
		return dst;
	}

	/**
	 * Throws NullPointerException on a null src.
	 */
	public static float[] copyArray(float[] src) {
		float[] dst = new float[src.length];
		System.arraycopy(src, 0, dst, 0, dst.length);
		return dst;
	}

	public float[] getSamplesC() {
		return samplesC;
	}

	public float getOffsetA() {
		return offsetA;
	}

	public float[] getSamplesA() {
		return samplesA;
	}

	public float getOffsetB() {
		return offsetB;
	}

	public float[] getSamplesB() {
		return samplesB;
	}

	public void setSamplesC(float[] samplesC) {
		this.samplesC = samplesC;
	}

	public void setOffsetA(float offsetA) {
		this.offsetA = offsetA;
	}

	public void setSamplesA(float[] samplesA) {
		this.samplesA = samplesA;
	}

	public void setOffsetB(float offsetB) {
		this.offsetB = offsetB;
	}

	public void setSamplesB(float[] samplesB) {
		this.samplesB = samplesB;
	}

	public float getOffsetC() {
		return offsetC;
	}

	public void setOffsetC(float offsetC) {
		this.offsetC = offsetC;
	}
}
