/*
 * Stores string key-value parameters in a HashMap and reads them back as typed values. Each typed
 * getter goes through getString, which trims the stored text, and then parses it. An absent key,
 * an empty value or text that fails to parse yields the default. The typed put overloads store
 * each value as its string form, and the whole map can be written out as a JSONObject or as
 * key=value lines.
 */
package com.u8.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数
 *
 */
public class SDKParams{
	/**
	 * The field initializer has already made a map; this replaces it with another empty one.
	 */
	public SDKParams(){
		configs = new HashMap<String, String>();
	}
	
	/**
	 * Copies each entry through put(String, String), so null values stay as entries; a null map
	 * gives an empty instance.
	 */
	public SDKParams(Map<String, String> params){
		this();
		if(params != null){
			Set<String> keys = params.keySet();
			for(String key : keys){
				this.put(key, params.get(key));
			}
		}
	}
	
	/**
	 * Values may be null, and contains reports such a key as present.
	 */
	private Map<String,String> configs = new HashMap<String, String>();
	
	private String trim(String input){
		if(input != null){
			return input.trim();
		}
		return null;
	}
	
	public boolean contains(String key){
		return this.configs.containsKey(key);
	}
	
	public boolean containsWithValue(String key){
		// Whitespace-only text counts as a value here, even though the getters trim it to empty
		// and fall back to the default.
		return this.configs.containsKey(key) && !TextUtils.isEmpty(this.configs.get(key));
	}
	
	/**
	 * 获取键的布尔值，默认值为 false
	 */
	public Boolean getBoolean(String key){
		return getBoolean(key, false);
	}
	
	/**
	 * 获取键的布尔值， 设置默认值
	 */
	public Boolean getBoolean(String key, boolean defaultValue){
		// Any non-empty text other than "true" in some letter case gives false, not the default:
		// "yes" returns false.
		String value = this.getString(key);
		try{
			if(TextUtils.isEmpty(value)) {
				return defaultValue;
			}
			return Boolean.parseBoolean(trim(value));
		}catch(Exception e){
			e.printStackTrace();
		}

		return defaultValue;
	}
	/**
	 * 获取字节的值
	 */
	public Byte getByte(String key){
		return getByte(key, (byte)0);
	}
	
	/**
	 * 获取字节的值
	 */
	public Byte getByte(String key, byte defaultValue){
		// Byte.parseByte rejects text outside -128..127, so "200" prints the exception and returns
		// the default.
		String value = this.getString(key);
		try{
			if(TextUtils.isEmpty(value)) {
				return defaultValue;
			}
			return Byte.parseByte(trim(value));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return defaultValue;
	}
	
	
	/**
	 * 获取双精度值
	 */
	public Double getDouble(String key){
		return getDouble(key, 0.0);
	}
	
	/**
	 * 获取双精度值
	 */
	public Double getDouble(String key, double defaultValue){
		String value = this.getString(key);
		try{
			if(TextUtils.isEmpty(value)) {
				return defaultValue;
			}
			return Double.parseDouble(trim(value));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return defaultValue;
	}
	
	/**
	 * 获取单精度值
	 */
	public Float getFloat(String key){
		return getFloat(key, 0.0f);
	}
	
	/**
	 * 获取单精度值
	 */
	public Float getFloat(String key, float defaultValue){
		String value = this.getString(key);
		try{
			if(TextUtils.isEmpty(value)) {
				return defaultValue;
			}
			return Float.parseFloat(trim(value));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return defaultValue;
	}
	
	/**
	 * 获取整数值
	 */
	public int getInt(String key){
		return getInt(key, 0);
	}
	
	/**
	 * 获取整数值
	 */
	public int getInt(String key, int defaultValue){
		// "2147483648" overflows int, so parseInt throws and the default is returned.
		String value = this.getString(key);
		try{
			if(TextUtils.isEmpty(value)) {
				return defaultValue;
			}
			return Integer.parseInt(trim(value));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return defaultValue;
	}
	
	/**
	 * 获取长整数值
	 */
	public Long getLong(String key){
		// The int literal 0 is widened to the long default.
		return getLong(key, 0);
	}
	
	/**
	 * 获取长整数值
	 */
	public Long getLong(String key, long defaultValue){
		String value = this.getString(key);
		try{
			if(TextUtils.isEmpty(value)) {
				return defaultValue;
			}
			return Long.parseLong(trim(value));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return defaultValue;
	}
	
	/**
	 * 获取短整数值
	 */
	public Short getShort(String key){
		return getShort(key, (short)0);
	}
	
	/**
	 * 获取短整数值
	 */
	public Short getShort(String key, short defaultValue){
		String value = this.getString(key);
		try{
			if(TextUtils.isEmpty(value)) {
				return defaultValue;
			}
			return Short.parseShort(trim(value));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return defaultValue;
	}
	
	/**
	 * 获取字符串值
	 */
	public String getString(String key){
		// Only the value is trimmed; the key is looked up exactly as given, so " a" and "a" are
		// different keys.
		if(configs.containsKey(key))
		{
			return this.trim(configs.get(key));
		}
		return null;
	}
	
	/**
	 * The default is used only for an absent key; a key stored with a null value returns null.
	 */
	public String getString(String key, String defaultValue){
		if(configs.containsKey(key))
		{
			return this.trim(configs.get(key));
		}
		return defaultValue;
	}
	
	public void put(String key, byte value)
	{
		// Stores the decimal text, e.g. (byte) -1 becomes "-1".
		this.configs.put(key, value + "");
	}
	public void put(String key, double value)
	{
		// Doubles are stored as Java prints them, so 2.0 becomes "2.0", which getInt cannot parse
		// and turns into the default.
		this.configs.put(key, value + "");
	}
	public void put(String key, float value)
	{
		this.configs.put(key, value + "");
	}
	public void put(String key, int value)
	{
		this.configs.put(key, value + "");
	}
	public void put(String key, long value)
	{
		this.configs.put(key, value + "");
	}
	public void put(String key, String value)
	{
		this.configs.put(key, value);
	}
	public void put(String key, short value)
	{
		this.configs.put(key, value + "");
	}
	public void put(String key, boolean value)
	{
		this.configs.put(key, String.valueOf(value));
	}
	
	public JSONObject toJSONOBject() throws JSONException
	{
		// Map order is unspecified, and org.json's put drops a key whose value is null.
		JSONObject json = new JSONObject();
		Set<String> keys = this.configs.keySet();
		for(String key : keys)
		{
			json.put(key, this.configs.get(key));
		}
		return json;
	}
	
	@Override
	public String toString() {
		// One "key=value" line per entry in unspecified order; a null value prints as "null".
		StringBuilder ret = new StringBuilder();
		Set<String> keys = this.configs.keySet();
		for(String key : keys)
		{
			ret.append(key);
			ret.append("=");
			ret.append(this.configs.get(key));
			ret.append("\n");
		}
		return ret.toString();
	}

}
