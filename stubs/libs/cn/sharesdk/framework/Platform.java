package cn.sharesdk.framework;

/**
 * Stand-in for the Share SDK's Platform: no sharing service here. A platform has a name, and
 * the content handed to it is a ShareParams.
 */
public class Platform {

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The content one platform shares. */
	public static class ShareParams {
		private String title;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}
}
