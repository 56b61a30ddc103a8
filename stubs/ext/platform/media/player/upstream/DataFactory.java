// Stand-in for ExoPlayer 2.11's DataSource.Factory: opens the data at a URI.
package ext.platform.media.player.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataFactory {

    InputStream open(Uri uri) throws IOException;
}
