/*
 * Fetches the list of apps shown by AdmFragment from a remote server and delivers it through
 * LoadCallback. load answers at once from the cached items list when it is filled. Otherwise it
 * posts a form request with OkHttp and parses the JSON array on OkHttp's background thread. It
 * then hands the result to the main thread, where items is refilled and the callback runs. The
 * same items list object is passed to the callback on every path.
 */
package com.peltaren.funny.adm;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmLoader {

    // The app-list server's address; runs and tests point it at this machine.
    public static String serverUrl = "http://203.0.113.10:8080/what/";

    Context context;
    List<AdmItem> items = new ArrayList<>();

    public AdmLoader(Context context) {
        this.context = context;
    }

    /**
     * On a cache hit the callback runs synchronously on the caller's thread; on the other paths it
     * runs later on the main thread.
     */
    public void load(final LoadCallback callback){
        if (items.size() > 0){
            callback.onLoaded(items);
        }else{
            OkHttpClient okHttpClient = new OkHttpClient();
            // The form fields are fixed, so every load sends the same query.
            FormBody formBody = new FormBody.Builder()
                    .add("appLabel", "A")
                    .add("page", "1")
                    .add("rows", "30")
                    .build();
            Request request ;
            request = new Request.Builder()
                    .url(serverUrl + "appAction!getByappLabelPage.action")
                    .post(formBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //　执行在子线程。
                    String result = response.body().string();
                    try {
                        // A body that is not a JSON array, including the body of an HTTP error
                        // response, ends in the outer catch, and the callback is never called.
                        JSONArray jsonArray = new JSONArray(result);
                        try {
                            // Parsed into a list of its own: items, which the adapter shows, changes
                            // only on the main thread, and a failed parse leaves it as it was.
                            final List<AdmItem> loaded = new ArrayList<>();
                            for (int i = 0 ; i < jsonArray.length() ; i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Each object needs the keys appName, pacageName and appPath; a
                                // missing key throws into the inner catch, so one bad entry drops
                                // the whole response and no callback runs.
                                String name = jsonObject.getString("appName");
                                String packageName = jsonObject.getString("pacageName");

                                // The icon URL is serverUrl plus upload/ plus appPath, e.g.
                                // appPath x.png gives serverUrl + "upload/x.png".
                                loaded.add(new AdmItem(name, packageName, serverUrl + "upload/" + jsonObject.getString("appPath")));
                            }
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    items.clear();
                                    items.addAll(loaded);
                                    callback.onLoaded(items);
                                }
                            });
                        }catch (JSONException e){
                            e.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    call.cancel();
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(items);
                        }
                    });
                }
            });
        }
    }

    public interface LoadCallback{
        void onLoaded(List<AdmItem> items);

    }
}
