package glnk.io;

/**
 * Base for the SDK classes outside glnk.io that open native objects on the service (LanSearcher,
 * DataChannel): it hands them the service's native context, which only glnk.io can read.
 */
public abstract class GlnkServiceProvider {
	/**
	 * @param key the SDK's access key; every SDK caller passes 608714
	 */
	protected long provide(int key, GlnkService service) {
		// Reads the package-private mNativeContext for subclasses in other packages.
		return service.mNativeContext;
	}
}
