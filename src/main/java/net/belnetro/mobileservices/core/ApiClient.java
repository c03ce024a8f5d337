/*
 * Talks to one HTTP service. It builds request URLs and sends GETs, or PUTs and POSTs with
 * encrypted bodies, through route. It turns each response body into a JSONObject tagged with a
 * finalResult success flag, which isResultOk reads. Outgoing bodies are encrypted with AES/CBC,
 * using the key decoded from SecretKey and a fresh 16-letter token as the IV; the result is
 * Base64-encoded, and the token travels in the randomtoken header. ensureImage and downloadFile
 * save images under ProductCache.imagesDir, so ProductCache.initDirs must have run first. The
 * network methods lift the StrictMode thread policy before connecting, and report failure by
 * returning an empty JSON object or false rather than throwing.
 */
package net.belnetro.mobileservices.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.belnetro.util.AppContext;
import net.belnetro.util.FileUtil;
import net.belnetro.util.JsonUtil;
import net.belnetro.util.MessageUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient {
    /**
     * encryptAes decodes this Base64 text and uses the ASCII bytes of the result as the AES key,
     * so the decoded length sets the key size.
     */
    private static final String SecretKey = "aCQzI2VRRWRQTDFQOXcwSA";

    /**
     * For example, ("products", "a.png") gives imagesDir + "/products/a.png". While imagesDir is
     * still null, string concatenation gives "null/products/a.png".
     */
    public static String buildResourcePath(String subDir, String fileName) {
        return ProductCache.imagesDir + "/" + subDir + "/" + fileName;
    }

    /**
     * Passing true appends "/" plus the package name, and false gives the bare base URL.
     * getApplicationJson then adds "/" + resourceName, so resourceName "list" with true ends in
     * "/applications/<package>/list".
     */
    public static String applicationUrl(boolean isAppLogoPrefix) {
        String appName = "";
        if (isAppLogoPrefix) {
            appName = "/" + AppContext.readPackageName();
        }
        return "http://services.example/api/sm/android/v1/applications" + appName;
    }

    // The setting "aseman.server" (a system property), when given, sends each request to that
    // server (a local stand-in) in place of the host the URL names; unset, the URL stays.
    public static String route(String url) {
        String server = System.getProperty("aseman.server");
        // The pattern matches the scheme and host, with any port, up to the first slash. Only that
        // prefix is replaced, so the property must carry its own scheme, and the path and query
        // are kept.
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Returns parseResponse's object for the routed URL. Any exception, including a timeout from
     * createHttpParams, is logged and gives JsonUtil.createEmptyJson instead.
     */
    public static JSONObject getJson(String url) {
        JSONObject result;
        // This must come before execute, so that the blocking call is allowed when invoked on the
        // main thread.
        allowNetworkOnMainThread();
        try {
            // Each request gets a new client with the timeouts from createHttpParams.
            DefaultHttpClient client = new DefaultHttpClient(createHttpParams());
            HttpGet getAppContent = new HttpGet(route(url));

            getAppContent.setHeader("Cache-Control", "no-cache");
            getAppContent.setHeader("Package-Name", AppContext.readPackageName());

            HttpResponse response = client.execute(getAppContent);
            result = parseResponse(response);

        } catch (Exception e) {
            MessageUtil.logWithTag("msLog",e.toString());
            result = JsonUtil.createEmptyJson();
        }
        return result;
    }

    /**
     * Works like getJson, but sends json as an encrypted PUT body.
     */
    public static JSONObject putJson(String url, JSONObject json) {
        JSONObject result;
        allowNetworkOnMainThread();
        try {

            DefaultHttpClient client = new DefaultHttpClient(createHttpParams());
            HttpPut putObject = new HttpPut(route(url));
            // One token serves both as the cipher IV and as the randomtoken header, so the server
            // can rebuild the IV. Calling randomToken twice would make the header and the IV
            // disagree.
            String payloadRandom = randomToken();
            String payloadEncrypted = encryptPayload(json.toString(), payloadRandom);
            // The entity holds Base64 ciphertext, not the JSON itself. When encryptAes fails, it
            // holds an empty string.
            putObject.setEntity(new StringEntity(payloadEncrypted));
            putObject.setHeader("randomtoken", payloadRandom);
            putObject.setHeader("Accept", "application/json");
            putObject.setHeader("Content-type", "application/json");
            putObject.setHeader("Package-Name", AppContext.readPackageName());

            HttpResponse response0 = client.execute(putObject);
            result = parseResponse(response0);

        } catch (Exception e) {
            MessageUtil.logWithTag("msLog",e.toString());
            result = JsonUtil.createEmptyJson();
        }
        return result;
    }

    public static JSONObject getApplicationJson(String resourceName, boolean isAppLogoPrefix) {
        return getJson( applicationUrl(isAppLogoPrefix) + "/" + resourceName );
    }

    /**
     * Reads the whole body as UTF-8, line by line, and appends "\n" after each line, so a body
     * "{}" becomes "{}\n". A read error is logged, and whatever text was read so far is still
     * parsed.
     */
    private static JSONObject parseResponse(HttpResponse response) {
        InputStream inputStream = null;
        String payload = "";
        try {
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                payload = payload + line + "\n";
            }
        } catch (Exception e) {
            MessageUtil.logWithTag("msLog",e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    MessageUtil.logWithTag("msLog",e.toString());
                }
            }
        }

        JSONObject result = JsonUtil.parseJson(payload);
        int statusCode = response.getStatusLine().getStatusCode();
        try {
            // finalResult is true only for status 200 or 201. For example, 204 or 404 gives false
            // even when the body parsed.
            result.put("finalResult", (statusCode==200) || (statusCode==201));
        } catch(JSONException e) {
            MessageUtil.logWithTag("msLog",e.toString());
        }
        return result;
    }// parseResponse

    @TargetApi(9)
    public static void allowNetworkOnMainThread(){
        // StrictMode exists from API 9, so nothing changes on API 8 and below. From API 9 on, the
        // current thread's policy is replaced with one that permits everything.
        if(Build.VERSION.SDK_INT>8){
            StrictMode.ThreadPolicy threadPolicy= new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(threadPolicy);
        }// if
    }// allowNetworkOnMainThread

    /**
     * Makes up to 5 attempts, each downloading the image and comparing the saved file's MD5 with
     * hashValue, with a 1 s sleep after each mismatch. A hash that never matches costs 5 downloads
     * and about 5 s of sleep before false. hashValue must not be null.
     */
    public static boolean ensureImage(String dir, String fileName, String hashValue) {
        int retryCount = 5;
        String hash;
        for (int i = 0; i < retryCount; i++) {
            // downloadFile's return value is ignored; only the hash check decides. downloadFile
            // names the saved file with FileUtil.getFileName of this URL, so the check sees the
            // new file only when that name equals fileName.
            downloadFile(dir, "http://services.example/api/sm/android/v1/resources/images/" + dir + "/" + fileName);
            hash = FileUtil.getFileMd5(buildResourcePath(dir, fileName));
            if (hashValue.equals(hash)) return true;
            else SystemClock.sleep(1000);
        }
        return false;
    }

    /**
     * If finalResult is missing or not a boolean, getBoolean throws, and the method returns false.
     */
    public static boolean isResultOk (JSONObject json) {
        boolean result=false;
        try {
            result= json.getBoolean("finalResult");
        } catch (JSONException e) {
            // sink
        }
        return result;
    }// isResultOk


    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public static String decodeBase64( String data) {
        String result="";
        try {
            byte[] dataDecodedBytes = Base64.decode(data, Base64.DEFAULT);
            result = new String(dataDecodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // sink
        }
        return result;
    }// decodeBase64

    private static HttpParams createHttpParams() {
        HttpParams params = new BasicHttpParams();
        // Both timeouts are in milliseconds, so a connection attempt and each socket read wait at
        // most 20 s.
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        return params;
    }

    /**
     * Does the same as putJson, with the same encrypted body and headers, but as a POST.
     */
    public static JSONObject postJson(String url, JSONObject json) {
        JSONObject result;
        allowNetworkOnMainThread();

        try {

            DefaultHttpClient client = new DefaultHttpClient(createHttpParams());
            HttpPost postObject = new HttpPost(route(url));
            String payloadRandom = randomToken();
            String payloadEncrypted = encryptPayload(json.toString(), payloadRandom);
            postObject.setEntity(new StringEntity(payloadEncrypted));
            postObject.setHeader("randomtoken", payloadRandom);
            postObject.setHeader("Accept", "application/json");
            postObject.setHeader("Content-type", "application/json");
            postObject.setHeader("Package-Name", AppContext.readPackageName());
            HttpResponse response0 = client.execute(postObject);
            result = parseResponse(response0);

        } catch (Exception e) {
            MessageUtil.logWithTag("msLog",e.toString());
            result = JsonUtil.createEmptyJson();
        }
        return result;
    }

    /**
     * Streams the routed URL into imagesDir/dir/ in 1024-byte chunks, creating the directory
     * first. Returns true once the stream ends and false on any exception.
     */
    public static boolean downloadFile(String dir, String pathUrl) {
        try {
            allowNetworkOnMainThread();
            URL obj = new URL(route(pathUrl));
            HttpURLConnection connection= (HttpURLConnection) obj.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            File imageFile;
            FileOutputStream fo = null;
            InputStream input = null;

            try {
                FileUtil.createDirectory(ProductCache.imagesDir + "/" + dir + "/");
                // The name comes from the unrouted pathUrl, so redirecting through route does not
                // change where the file lands.
                String fileName = FileUtil.getFileName(pathUrl);
                imageFile = new File(buildResourcePath(dir, fileName));
                // The file is created before the input stream opens. If getInputStream throws,
                // which HttpURLConnection does for error statuses, an empty file stays behind and
                // false is returned.
                fo = new FileOutputStream(imageFile);
                byte[] buffer = new byte[1024];
                int bufferLength;
                input = connection.getInputStream();
                while ((bufferLength = input.read(buffer)) != -1) {
                    fo.write(buffer, 0, bufferLength);
                }
            } finally {
                // The nested finally blocks close the input, then the output, then disconnect.
                // Each step runs even when an earlier close throws.
                try {
                    if (input != null) input.close();
                } finally {
                    try {
                        if (fo != null) fo.close();
                    } finally {
                        connection.disconnect();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String randomToken() {
        int temp;
        String result = "";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            // nextInt(26) + 97 spans 'a' (0) to 'z' (25). Sixteen such letters give exactly 16
            // ASCII bytes, the AES block size that the CBC IV needs.
            temp = random.nextInt(26) + 97;
            result = result + (char) temp;
        }
        return result;
    }// randomToken

    private static String encryptPayload(String payload,String randomToken) {
        // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline, so the body can
        // contain newlines.
        return Base64.encodeToString (encryptAes(payload, randomToken), Base64.DEFAULT);
    }

    private static byte[] encryptAes(String payload, String randomToken) {
        byte[] cipherText;
        try {
            byte[] keyData = decodeBase64(SecretKey).getBytes("ASCII");
            SecretKeySpec mKeySpec = new SecretKeySpec(keyData, "AES");

            Cipher mCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            mCipher.init(Cipher.ENCRYPT_MODE, mKeySpec, new IvParameterSpec(randomToken.getBytes("ASCII")));
            cipherText = mCipher.doFinal(payload.getBytes("UTF-8"));
        } catch (Exception e) {
            // Any failure here, such as an unusable key length, gives an empty array. The request
            // then goes out with an empty body instead of throwing.
            cipherText = new byte[0];
        }// catch
        return cipherText;
    }// encryptAes
}
