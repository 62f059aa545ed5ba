// Replacement for the host's bridge library (com.mole.sdk): string pairs exchanged with the game, kept as JSON.
package com.mole.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class MoleSDKData {
    public static class BaseData {
        private JSONObject data = new JSONObject();

        public void SetData(String key, String value) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public String GetData(String key) {
            return data.optString(key, "");
        }

        public int GetInt(String key) {
            return data.optInt(key, 0);
        }

        public String DataToString() {
            return data.toString();
        }

        public void StringToData(String text) {
            try {
                data = new JSONObject(text);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static class LoginResultData extends BaseData {}
    public static class RoleInfoData extends BaseData {}
    public static class PayResultData extends BaseData {}
    public static class PayInfoData extends BaseData {}
}
