// Stand-in for the device-id provider's callback (outside code, not served by any registry).
package com.tencent.tgpa.lite;

public interface Callback {
    void getInfo(String key, String value);
}
