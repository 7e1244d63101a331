package com.zaldenia.sdk.common.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertMap {

    /**
     * Every declared field of the object's class (static and synthetic ones too) by name. Null
     * values are left out, as Gson leaves them out of the request body.
     */
    public static Map<String, Object> ConvertObjToMap(Object obj) {
        Map<String, Object> map = new HashMap<>();
        if (obj == null) return map;
        // Only this class's own fields are read; inherited fields are left out.
        for (Field field : obj.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value != null) map.put(field.getName(), value);
            } catch (Exception e) {
                // A field that cannot be read is skipped, and the rest still go in.
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * The entries in ascending key order.
     */
    public static List<Map.Entry<String, Object>> sortMap(Map<String, Object> map) {
        // A new list, so sorting it leaves the map unchanged.
        List<Map.Entry<String, Object>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                // String.compareTo is case-sensitive: "Zeta" sorts before "alpha", and "amount"
                // before "game_order_id".
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return entries;
    }
}
