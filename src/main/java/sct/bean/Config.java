package sct.bean;

/**
 * One drawer entry: its shown name and its icon's drawable id. An entry with a label is a header.
 */
public class Config {
	public String name;
	public int iconId;
	public String label;

	public Config(String name, int iconId) {
		this.name = name;
		this.iconId = iconId;
	}
}
