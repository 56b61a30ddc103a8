// Stand-in for ExoPlayer 2.11's TransferListener: a type only.
package ext.platform.media.player.upstream;

public interface TransferObserver {
}
