/*
 * Checks ApiClient's service against an in-process QuotesApiServer. The server starts on a free
 * port, and its URL is set through the quotes.api.url system property before getApiService is
 * called. A two-file multipart upload, two likes and a delete then run in order, followed by the
 * 404s for the deleted id, and the finally block stops the server and clears the property.
 */
package com.welvirix.lovequotes.service;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import quotesapi.QuotesApiServer;
import retrofit2.Response;

public class ApiClientTest {

    private static JsonObject json(Response<ResponseBody> response) throws Exception {
        assertEquals(200, response.code());
        // The 200 is asserted first because Retrofit gives a null body() for an error response.
        return JsonParser.parseString(response.body().string()).getAsJsonObject();
    }

    @Test
    public void uploadLikeAndDeleteReachTheQuotesApi() throws Exception {
        QuotesApiServer server = new QuotesApiServer(0);
        // The base URL ends in a slash, as Retrofit requires for relative endpoint paths.
        System.setProperty("quotes.api.url", "http://127.0.0.1:" + server.start() + "/apps/quotes/Api/");
        try {
            ApiService api = ApiClient.getApiService();
            MediaType text = MediaType.parse("text/plain");
            MediaType image = MediaType.parse("image/jpeg");
            List<MultipartBody.Part> parts = Arrays.asList(
                    MultipartBody.Part.createFormData("files", "a.jpg", RequestBody.create(image, new byte[] {1, 2, 3})),
                    MultipartBody.Part.createFormData("files", "b.jpg", RequestBody.create(image, new byte[] {4})));

            JsonObject uploaded = json(api.uploadMultiple(RequestBody.create(text, "A title"),
                    RequestBody.create(text, "Mira"), RequestBody.create(text, "u1"), parts).execute());
            long id = uploaded.get("id").getAsLong();
            // Both parts share the field name files; a count of 2 shows that each arrived as a
            // separate file.
            assertEquals(2, uploaded.get("files").getAsInt());

            json(api.likePost(id).execute());
            // The first like gives 1 and the second gives 2 on the same post.
            assertEquals(2, json(api.likePost(id).execute()).get("like_count").getAsInt());
            assertEquals(id, json(api.deletePost(id).execute()).get("id").getAsLong());
            // Once the post is deleted its id is unknown, and execute returns the 404 response
            // instead of throwing.
            assertEquals(404, api.likePost(id).execute().code());
            assertEquals(404, api.deletePost(id).execute().code());
        } finally {
            server.stop();
            // Clearing the property keeps later tests in the same JVM from reaching this stopped
            // server.
            System.clearProperty("quotes.api.url");
        }
    }
}
