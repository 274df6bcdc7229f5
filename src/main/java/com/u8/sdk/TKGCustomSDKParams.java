/*
 * Layers a second parameter set, loaded from the asset file tkg_config.properties, over the map
 * passed in. Each getter asks the asset set first and uses it when the key there has a non-empty
 * value; otherwise it falls back to the inherited lookup. contains, containsWithValue, put and
 * both dump methods are not overridden, so they see only the passed map.
 */
package com.u8.sdk;

import java.util.Map;

/**
 * 优先使用 tkg_config.properties 中配置的参数
 */
public class TKGCustomSDKParams extends SDKParams {

    /**
     * Built once in the constructor and not reassigned afterwards.
     */
    private SDKParams mTKGConfigParam;

    public TKGCustomSDKParams(Map<String, String> params) {
        super(params);
        // The asset is read through the application that U8SDK holds at construction time.
        Map<String,String> assetProperties = SDKTools.getAssetPropConfig(U8SDK.getInstance().getApplication(), "tkg_config.properties");
        mTKGConfigParam = new SDKParams(assetProperties);
    }

    @Override
    public Boolean getBoolean(String key) {
        // Example: asset "debug=true" with passed "debug=false" gives true, because the asset key
        // has a value.
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getBoolean(key);
        }
        return super.getBoolean(key);
    }

    @Override
    public Boolean getBoolean(String key, boolean defaultValue) {
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getBoolean(key, defaultValue);
        }
        return super.getBoolean(key, defaultValue);
    }

    @Override
    public Byte getByte(String key) {
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getByte(key);
        }
        return super.getByte(key);
    }

    @Override
    public Byte getByte(String key, byte defaultValue) {
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getByte(key, defaultValue);
        }
        return super.getByte(key, defaultValue);
    }

    @Override
    public Double getDouble(String key) {
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getDouble(key);
        }
        return super.getDouble(key);
    }

    @Override
    public Double getDouble(String key, double defaultValue) {
        // The default reaches the asset set only for its parse failures, since the asset branch
        // runs only when its value is non-empty.
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getDouble(key, defaultValue);
        }
        return super.getDouble(key, defaultValue);
    }

    @Override
    public Float getFloat(String key) {
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getFloat(key);
        }
        return super.getFloat(key);
    }

    @Override
    public Float getFloat(String key, float defaultValue) {
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getFloat(key, defaultValue);
        }
        return super.getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key) {
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getInt(key);
        }
        return super.getInt(key);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Example: asset "n=abc" with passed "n=5" returns defaultValue, not 5, because the asset
        // value is chosen before parsing.
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getInt(key, defaultValue);
        }
        return super.getInt(key, defaultValue);
    }

    @Override
    public Long getLong(String key) {
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getLong(key);
        }
        return super.getLong(key);
    }

    @Override
    public Long getLong(String key, long defaultValue) {
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getLong(key, defaultValue);
        }
        return super.getLong(key, defaultValue);
    }

    @Override
    public Short getShort(String key) {
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getShort(key);
        }
        return super.getShort(key);
    }

    @Override
    public Short getShort(String key, short defaultValue) {
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getShort(key, defaultValue);
        }
        return super.getShort(key, defaultValue);
    }

    @Override
    public String getString(String key) {
        // A whitespace-only asset value wins this check, so the trimmed result is "" rather than
        // the passed value.
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getString(key);
        }
        return super.getString(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Here the default applies only when the passed map lacks the key.
        if (mTKGConfigParam.containsWithValue(key)) {
            return mTKGConfigParam.getString(key, defaultValue);
        }
        return super.getString(key, defaultValue);
    }
}
