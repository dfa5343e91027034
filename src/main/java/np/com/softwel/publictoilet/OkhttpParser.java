package np.com.softwel.publictoilet;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the app's forms to the portal and reads its JSON answers.
 * <p>
 * With the system property portal.url set (for example http://127.0.0.1:8099), every request goes
 * to that origin under the same path, with the coded host kept in the Host header.
 */
public class OkhttpParser {

    private final OkHttpClient client;

    public OkhttpParser() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The answer as a JSONObject, or null when there is none or it is not JSON.
     */
    public JSONObject postRequest(String url, RequestBody body) {
        HttpUrl target = HttpUrl.get(url);
        Request.Builder request = new Request.Builder().post(body);
        String portal = System.getProperty("portal.url");
        if (portal != null && !portal.isEmpty()) {
            HttpUrl origin = HttpUrl.get(portal);
            request.header("Host", target.host());
            target = target.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build();
        }
        try (Response response = client.newCall(request.url(target).build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            return text.isEmpty() ? null : new JSONObject(text);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
