/*
 * Indexes a list of entities by identifier in a sorted TreeMap. When two entities share an
 * identifier, the later one in the list replaces the earlier one. A null identifier makes the
 * natural-order put throw a NullPointerException.
 */
package com.altenex.myfinances.businesslogic.sync.infrastructure;

import com.altenex.myfinances.common.entity.BaseEntity;

import java.util.ArrayList;
import java.util.TreeMap;

public class SyncUtils {
    public static <T extends BaseEntity> TreeMap<String, T> GetHashMap(ArrayList<T> list) {
        TreeMap<String, T> map = new TreeMap<>();

        for (T val: list){
            map.put(val.getIdentifier(), val);
        }
        return map;
    }
}
