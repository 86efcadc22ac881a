package unnamed;

public class FunctionSignature {

	private String name;
	private String parameters;
	private String returnType;

	public FunctionSignature(String name, String parameters, String returnType) {
		this.name = name;
		this.returnType = returnType;
		this.parameters = parameters;
	}

	public String getName() {
		return name;
	}

	public String getParameters() {
		return parameters;
	}

	public String getReturnType() {
		return returnType;
	}

	/**
	 * Equality uses name and parameters only. The return type is ignored.
	 */
	public boolean equals(Object obj) {
		final FunctionSignature s = (FunctionSignature) obj;
		if (this.name.equals(s.name) && this.parameters.equals(s.parameters)) return true;
		return false;
	}

	public String toString() {
		// The parts are joined with no separator: name "f" and parameters "(x)" give "function
		// f(x)", then the return type text.
		return "function " + name + parameters + returnType;
	}

}
