// Stand-in for ExoPlayer 2.11's MediaSource: what the stand-in player opens on prepare.
package ext.platform.media.player.source;

import java.io.IOException;
import java.io.InputStream;

public interface MediaInput {

    InputStream open() throws IOException;
}
