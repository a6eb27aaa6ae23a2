package com.syvotec.wozhuan3.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtil
{
  /**
   * Returns null, not an empty list, for a null or empty array, so callers must check for null.
   */
  public static List<String> toList(String[] array)
  {
    if ((array == null) || (array.length == 0)) return null;
    List<String> list = new ArrayList<String>();
    for (String string : array)
      list.add(string);
    return list;
  }

  public static boolean isEmpty(Collection collection)
  {
    return (collection == null) || (collection.size() == 0);
  }

  /**
   * Two null maps count as equal. A null map never equals a non-null one. Values in map1 must be
   * non-null, because equals is called on them directly.
   */
  public static boolean isSameMap(Map<String, String> map1, Map<String, String> map2) {
    if ((map1 == null) && (map2 == null))
        return true;
    if ((map1 == null) || (map2 == null))
        return false;
    if (map1.size() != map2.size())
        return false;
    if (map1.size() > 0) {
        for (String key : map1.keySet()) {
            if (!map2.containsKey(key))
                return false;
            String value1 = map1.get(key);
            String value2 = map2.get(key);
            // Key sets match once the sizes agree and every map1 key is found in map2.
            if (!value1.equals(value2))
                return false;
        }
    }
    return true;
  }

  public static boolean isNotEmpty(Collection collection)
  {
    return (collection != null) && (collection.size() > 0);
  }
}
