/*
 * Two static, mutable int codes, both 0 until something assigns them.
 */
package com.dorvalor.plugin.receiver;

/**
 * Area codes: ReceiverManager's default for a stored code that is missing, and the code it
 * compares the stored one with.
 */
public class AreaConfig {
    public static class Entry {
        public static int defaultCode = 0;
        public static int targetCode = 0;
    }
}
