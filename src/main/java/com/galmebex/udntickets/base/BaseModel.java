/*
 * Serializable base for data models that turns an instance into JSON through Gson with a custom
 * string adapter factory and lists its public fields for debugging.
 */
package com.galmebex.udntickets.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.util.gson.NullStringToEmptyAdapterFactory;

import java.io.Serializable;
import java.lang.reflect.Field;

public class BaseModel implements Serializable {

	public BaseModel() {
	}

	/**
	 * 組成json輸出
	 * @return json
	 */
	public String getJSON() {
		final Gson g=new GsonBuilder().
				registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).
				create();
		return g.toJson(this);
	}

	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		// getFields returns public fields only, inherited ones included. Each non-null value
		// becomes a "name = value" line, and a failure is printed and skipped.
		for (Field field : this.getClass().getFields()) {
			try {
				field.setAccessible(true);
				Object value=field.get(this);
				if (value!=null) {
					sb.append(String.format("%s = %s\n",field.getName(),value));	
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
