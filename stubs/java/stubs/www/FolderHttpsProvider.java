package stubs.www;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.net.spi.URLStreamHandlerProvider;
import java.nio.file.Files;

/**
 * Stand-in for the web, which this machine can't reach: answers https inside the JVM from a
 * folder, stubs/www/&lt;host&gt;&lt;path&gt;, where a query string names the file inside the path's
 * folder. The system property stubs.www points it at another folder.
 */
public class FolderHttpsProvider extends URLStreamHandlerProvider {

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!"https".equals(protocol)) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new FolderConnection(url);
            }
        };
    }

    /**
     * Each request method gets the same answer, a status code and the file's body, with no
     * response headers set, unlike a real server connection.
     */
    static class FolderConnection extends HttpURLConnection {
        private byte[] body;

        FolderConnection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (connected) {
                return;
            }
            File host = new File(System.getProperty("stubs.www", "stubs/www"), url.getHost());
            if (!host.isDirectory()) {
                throw new UnknownHostException(url.getHost());
            }
            File file = new File(host, url.getPath());
            if (url.getQuery() != null) {
                file = new File(file, url.getQuery());
            }
            if (file.isFile()) {
                responseCode = HTTP_OK;
                body = Files.readAllBytes(file.toPath());
            } else {
                responseCode = HTTP_NOT_FOUND;
            }
            connected = true;
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (body == null) {
                throw new FileNotFoundException(url.toString());
            }
            return new ByteArrayInputStream(body);
        }

        /**
         * Nothing is closed here, because the whole body is already held in memory.
         */
        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
