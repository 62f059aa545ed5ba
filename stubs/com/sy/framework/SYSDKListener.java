// Stand-in for the channel's sign-in and payment SDK (com.sy.framework), which is not rebuilt here.
package com.sy.framework;

import java.util.Map;

public interface SYSDKListener {
    void onCallBack(int code, Map<String, String> data);
}
