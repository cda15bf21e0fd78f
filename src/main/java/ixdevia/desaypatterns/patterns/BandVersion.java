/*
 * Carries version data set once by the constructor: a Chinese and an English description string, a
 * path string, a version code and a manufacturer code. Every setter is private, so callers can
 * only read the values back through the getters.
 */
package ixdevia.desaypatterns.patterns;

public class BandVersion {
	private String version_description_cn;
	private String version_description_en;
	private String version_path;
	private int version_code;
	private int manuf_code;

	/**
	 * Arguments are positional. The two description strings come first, Chinese before English,
	 * then the path, and a swap between them goes undetected because each is stored as given.
	 */
	public BandVersion(String version_description_cn,
			String version_description_en, String version_path,
			int version_code, int manuf_code) {
		setVersionDescriptionCn(version_description_cn);
		setVersionDescriptionEn(version_description_en);
		setVersionPath(version_path);
		setVersionCode(version_code);
		setManufCode(manuf_code);
	}

	private void setVersionDescriptionCn(String version_description_cn) {
		this.version_description_cn = version_description_cn;
	}

	private void setVersionDescriptionEn(String version_description_en) {
		this.version_description_en = version_description_en;
	}

	private void setVersionPath(String version_path) {
		this.version_path = version_path;
	}

	private void setVersionCode(int version_code) {
		this.version_code = version_code;
	}

	private void setManufCode(int manuf_code) {
		this.manuf_code = manuf_code;
	}

	public int getManufCode() {
		return manuf_code;
	}

	public int getVersionCode() {
		return version_code;
	}

	public String getVersionDescriptionCn() {
		return version_description_cn;
	}

	public String getVersionDescriptionEn() {
		return version_description_en;
	}

	public String getVersionPath() {
		return version_path;
	}
}
