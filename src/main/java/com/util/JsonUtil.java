/*
 * Wraps one shared Gson instance to turn JSON text into objects, objects into JSON text, and a
 * JSON array into a typed list.
 */
package com.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    private static Gson m_gson = new Gson();

    // json to class
    public static <T> T stringToClass(String jsonString, Class<T> cls){
        return m_gson.fromJson(jsonString, cls);
    }


    // class to json
    public static <T> String objectToString(T object){
        String gsonString = null;
        gsonString = m_gson.toJson(object);
        return gsonString;
    }


    // json to list
    public static<T> List<T> stringToList(String jsonString, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        // The text must parse to a JSON array or getAsJsonArray throws; each element is converted
        // on its own, so the element class needs no generic type token.
        JsonArray array = new JsonParser().parse(jsonString).getAsJsonArray();
        for(final JsonElement elem : array){
            list.add(m_gson.fromJson(elem, cls));
        }
        return list;
    }
}
