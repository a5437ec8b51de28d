package glnk.client;

/**
 * Base for the glnk.media sources that set up their native side on a DataChannel: it hands them
 * the channel's native context, which only glnk.client can read.
 */
public abstract class DataChannelProvider {
	/**
	 * Protected, so only subclasses reach the package-private getChannelContext.
	 */
	protected long provide(DataChannel channel) {
		return channel.getChannelContext();
	}
}
