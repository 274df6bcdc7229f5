// Stand-in for the host SDK framework's UToken, only named in signatures.
package com.u8.sdk.verify;

public class UToken {
}
