// Stand-in for the host SDK framework's URealNameInfo, only named in signatures.
package com.u8.sdk.verify;

public class URealNameInfo {
}
