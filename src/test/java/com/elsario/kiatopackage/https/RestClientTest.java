/*
 * Tests the RestClient singleton against a local VendorServer. The shortener POST must come back
 * as JSON holding the long URL that was sent, and both requests must give an empty string when the
 * connection fails. convertStreamToString must join the lines with no separator and close the
 * stream.
 */
package com.elsario.kiatopackage.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.vendor.VendorServer;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTPS client against the vendor's stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    /**
     * The singleton is shared by every test, so each test resets its server fields through
     * pointAtServer before any request.
     */
    private final RestClient client = RestClient.getInstance();

    private VendorServer pointAtServer() throws Exception {
        VendorServer server = new VendorServer();
        client.REST_SERVER_HTTPS_POST_URI = server.url() + "/urlshortener/v1/url";
        client.LICENSE_SERVER_URI = server.url() + "/";
        return server;
    }

    @Test
    public void postRequestShortensGoogle() throws Exception {
        VendorServer server = pointAtServer();
        String answer = client.postRequest();
        server.stop();
        assertEquals("https://www.google.com/", new JSONObject(answer).getString("longUrl"));
    }

    @Test
    public void requestsGiveEmptyStringWhenNothingListens() throws Exception {
        // Stopping the server right away leaves a URL whose port nothing listens on, so both
        // requests fail to connect.
        pointAtServer().stop();
        assertEquals("", client.getRequest());
        assertEquals("", client.postRequest());
    }

    @Test
    public void convertStreamToStringJoinsLinesAndCloses() throws Exception {
        boolean[] closed = {false};
        // The close override records the call, showing that convertStreamToString closes the
        // stream itself.
        ByteArrayInputStream in = new ByteArrayInputStream("a\nb".getBytes()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // "a\nb" gives "ab": each line is appended with its line break dropped.
        assertEquals("ab", RestClient.convertStreamToString(in));
        assertTrue(closed[0]);
    }
}
