/*
 * Receives a Call's response, or the IOException that ended it.
 */
package com.tencent.klevin.net.http;

import java.io.IOException;

public interface Callback {
    void onResponse(Call call, Response response);

    void onFailure(Call call, IOException e);
}
