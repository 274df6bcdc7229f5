// Stand-in for the host SDK framework's plug-in interface.
package com.u8.sdk;

public interface IPlugin {
    boolean isSupportMethod(String methodName);
}
