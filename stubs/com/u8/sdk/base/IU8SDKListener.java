// Stand-in for the host SDK framework's result listener.
package com.u8.sdk.base;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

public interface IU8SDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String loginResult);

    void onSwitchAccount();

    void onSwitchAccount(String result);

    void onLogout();

    void onAuthResult(UToken token);

    void onProductQueryResult(List<ProductQueryResult> list);

    void onSinglePayResult(int result, U8Order order);

    void onRealNameResult(URealNameInfo info);
}
