// Stand-in for the host SDK framework's U8Order, only named in signatures.
package com.u8.sdk;

public class U8Order {
}
