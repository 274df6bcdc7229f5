// Stand-in for the host SDK framework's ProductQueryResult, only named in signatures.
package com.u8.sdk;

public class ProductQueryResult {
}
