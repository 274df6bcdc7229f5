/*
 * An immutable pair of a stats channel id and its report url. Equality and hash use the id alone,
 * so a set keeps one channel per id.
 */
package com.dorvalor.plugin.core.model;

/**
 * A stats channel: its id and the url reports are posted to. Two channels are equal when their
 * ids are.
 */
public class ChannelInfo {

    private final String id;
    private final String url;

    public ChannelInfo(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        // The id must not be null. The url plays no part here, so two channels with one id and
        // different urls count as the same.
        return o instanceof ChannelInfo && id.equals(((ChannelInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
