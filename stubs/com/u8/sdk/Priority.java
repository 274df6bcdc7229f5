// Stand-in for the host SDK framework's plug-in priority.
package com.u8.sdk;

public enum Priority {
    MIDDLE_PRIORITY
}
