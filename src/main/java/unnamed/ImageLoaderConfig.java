package unnamed;

/**
 * Settings of ImageLoader2: the kind of picture asked for.
 */
public class ImageLoaderConfig {

	/** TYPE_0 avatars, TYPE_1 gallery pictures. */
	public enum ImageType {
		TYPE_0, TYPE_1
	}
}
