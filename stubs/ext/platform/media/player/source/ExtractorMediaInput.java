// Stand-in for ExoPlayer 2.11's ExtractorMediaSource (and its Factory): a media URI opened through its data
// factory.
package ext.platform.media.player.source;

import android.net.Uri;
import android.os.Handler;

import ext.platform.media.player.extractor.DefaultExtractorFactory;
import ext.platform.media.player.extractor.ExtractorFactory;
import ext.platform.media.player.upstream.DataFactory;

import java.io.IOException;
import java.io.InputStream;

public class ExtractorMediaInput implements MediaInput {

    private final Uri uri;
    private final DataFactory dataFactory;

    public ExtractorMediaInput(Uri uri, DataFactory dataFactory, ExtractorFactory extractorFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataFactory = dataFactory;
    }

    @Override
    public InputStream open() throws IOException {
        return dataFactory.open(uri);
    }

    @Override
    public String toString() {
        return uri.toString();
    }

    public interface EventListener {
    }

    public static class Factory {

        private final DataFactory dataFactory;

        public Factory(DataFactory dataFactory) {
            this.dataFactory = dataFactory;
        }

        public ExtractorMediaInput createMediaSource(Uri uri) {
            return new ExtractorMediaInput(uri, dataFactory, new DefaultExtractorFactory(), null, null);
        }
    }
}
