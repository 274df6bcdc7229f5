/*
 * A plugin that reports every method name as supported.
 */
package com.u8.sdk;

public class TKRealName implements IPlugin {
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
