/*
 * Pairs a display label with a value type and converts objects or strings to that type, returning
 * null when a string cannot be parsed.
 */
package ro.syrilor.arcade;

public final class ConfigValue {

	private String label;
	private Class type;
	
	public ConfigValue(Class type, String label) {
		
		this.type = type;
		this.label = label;
	}
	
	@Override
	public final String toString() { return this.label; }
	public final Object cast(Object o) { return this.type.cast(o); }
	
	/**
	 * Any type that Integer is assignable to, Object included, is parsed as int first, so "1.5"
	 * then yields null. Types other than these three leave c null, and any text other than "true"
	 * (in any case) parses to Boolean false.
	 */
	public final Object parse(String o) {
		
		Object c = null;
		try {
			if (this.type.isAssignableFrom(Integer.class)) {
				c = (Object)Integer.parseInt(o);
			}
			else if (this.type.isAssignableFrom(Double.class)) {
				c = (Object)Double.parseDouble(o);
			}
			else if (this.type.isAssignableFrom(Boolean.class)) {
				c = (Object)Boolean.parseBoolean(o);
			}
		} catch (Exception e) {
			return null;
		}
		return this.type.cast(c);
	}
}
