package modules;

/**
 * The configuration of an asset belonging to a module
 */
public class AssetConfig {

	/**
	 * A track shows this name until it is given metadata with a title.
	 */
	private final String name;

	public AssetConfig(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
