/*
 * Defines or puts properties on a Rhino ScriptableObject from parallel arrays, where index i of
 * each array describes one property.
 */
package unnamed;

import org.mozilla.javascript.PropertyException;
import org.mozilla.javascript.ScriptableObject;

public class ScriptableProperties {
	public static void defineProperties(ScriptableObject scope, String[] names, Object[] values, int[] attributes) {
		// Only the shortest array's length is used; with 3 names, 2 values and 3 attributes, two
		// properties are defined and the rest are ignored.
		int length = Math.min(Math.min(names.length, values.length), attributes.length);
		for (int ii=0; ii<length; ii++) {
			scope.defineProperty(names[ii], values[ii], attributes[ii]);
		}
	}

	public static void defineClassProperties(ScriptableObject scope, String[] names, Class[] classes, int[] attributes) throws PropertyException {
		int length = Math.min(Math.min(names.length, classes.length), attributes.length);
		for (int ii=0; ii<length; ii++) {
			scope.defineProperty(names[ii], classes[ii], attributes[ii]);
		}		
	}
	
	public static void putProperties(ScriptableObject scope, String[] names, Object[] values) {
		int length = Math.min(names.length, values.length);
		for (int ii=0; ii<length; ii++) {
			// put takes the object itself as the start scope.
			scope.put(names[ii], scope, values[ii]);
		}
	}
}
