// Stand-in for the client of the remote config server (which can't be had here): it hands
// back the config kept in the app's settings file "server_config" (every string entry).
package com.dalrira.filebrowser.config;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ServerConfigLoader {
    private static final ServerConfigLoader INSTANCE = new ServerConfigLoader();

    public interface Callback {
        void onConfigLoaded(HashMap<String, String> serverConfig);
    }

    public static ServerConfigLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, Callback callback) {
        HashMap<String, String> config = new HashMap<>();
        Map<String, ?> all = context.getSharedPreferences("server_config", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            if (e.getValue() instanceof String) {
                config.put(e.getKey(), (String) e.getValue());
            }
        }
        Log.i("ServerConfigLoader", "config " + config.keySet());
        callback.onConfigLoaded(config);
    }
}
