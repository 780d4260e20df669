package com.peltaren.funny.adm;

import a.ab;
import a.e;
import a.f;
import a.q;
import a.w;
import a.z;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the app list once and caches it in items. The same list object is handed to every
 * callback, so a later clear or refill is seen by whoever kept it.
 */
public class AdmLoader {

    Context context;
    List<AdmItem> items = new ArrayList<>();

    public AdmLoader(Context context) {
        this.context = context;
    }

    /**
     * With a non-empty cache the callback runs at once on the caller's thread. Otherwise it runs
     * later on the main thread, or never if the response fails to parse.
     */
    public void load(final LoadCallback callback){
        if (items.size() > 0){
            callback.onLoaded(items);
        }else{
            w okHttpClient = new w();
            q formBody = new q.a_2()
                    .a("appLabel", "A")
                    .a("page", "1")
                    .a("rows", "30")
                    .a();
            z request ;
            request = new z.a_2()
                    .a("http:///203.0.113.10:8080/what/appAction!getByappLabelPage.action")
                    .a(formBody)
                    .a();
            e call = okHttpClient.a(request);
            call.a(new f() {
                @Override
                public void a(e call, ab response) {
                    //　执行在子线程。
                    String result = response.e().d();
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        try {
                            // Cleared before refilling so a repeated response does not append
                            // duplicates.
                            items.clear();
                            for (int i = 0 ; i < jsonArray.length() ; i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String name = jsonObject.getString("appName");
                                String packageName = jsonObject.getString("pacageName");

                                // "pacageName" is read under that exact key. A missing key throws
                                // JSONException, which ends the loop, and then the callback is
                                // never called.
                                items.add(new AdmItem(name, packageName, "http://203.0.113.10:8080/what/upload/"+jsonObject.getString("appPath")));
                            }
                            // Posted to the main looper because this response handler runs on a
                            // worker thread and the callback updates views.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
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
                    call.a();
                }

                @Override
                public void a(e call, IOException e) {
                    // On a network error the callback still fires with the current list, usually
                    // empty. AdmFragment then requests again on its next onCreateView.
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
