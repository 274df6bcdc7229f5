package com.dorvalor.plugin.receiver;

/**
 * Area codes. ReceiverManager reads them through a null Entry reference, so they are static.
 */
public class AreaConfig {
    public static class Entry {
        public static int defaultCode = 0;
        public static int targetCode = 0;
    }
}
