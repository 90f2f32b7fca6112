/*
 * Names three location sources, each labelled with its constant name.
 */
package alarm;

public enum LocationSource {
	WIFI("WIFI"), GPS("GPS"), CELL("CELL");
	
	
	private String label;
	LocationSource(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
}
