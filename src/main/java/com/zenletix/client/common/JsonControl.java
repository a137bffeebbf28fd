/*
 * Thin wrappers around one shared Gson instance that map JSON to beans by field name and turn
 * parse errors into null or an empty list.
 */
package com.zenletix.client.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON与实体类的互相转换（按字段名对应）
 */
public class JsonControl {

	private static final Gson gson = new Gson();

	/** 用json填充一个与bean同类的对象；json有误时返回null */
	@SuppressWarnings("unchecked")
	public static <T> T jsonToBean(String json, T bean) {
		try {
			// Only the runtime class of bean is used and the passed object is not filled, so
			// callers must use the returned object.
			return (T) gson.fromJson(json, bean.getClass());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** json数组转为列表；空串或有误时返回空列表 */
	public static <T> List<T> getObjectsFromJson(String json, Class<T> cls) {
		try {
			List<T> list = gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
			if (list != null) {
				return list;
			}
		} catch (RuntimeException e) {
		}
		return new ArrayList<T>();
	}

	public static String beanToJson(Object bean) {
		return gson.toJson(bean);
	}
}
