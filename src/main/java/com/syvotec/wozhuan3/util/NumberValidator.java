/*
 * Validates one number, or a space-separated list of numbers, against StringUtil's number pattern.
 * A list is valid only if every part is valid, and a null or empty string is never valid.
 */
package com.syvotec.wozhuan3.util;

import com.syvotec.wozhuan3.common.util.StringUtil;

public class NumberValidator extends StringUtil {
    public static boolean isNumber(String value) {
        return StringUtil.hasText(value) && StringUtil.numberPattern.matcher(value).matches();
    }

    /**
     * 判断号码列表是否有效
     *
     * @param value 待判断的字符串
     * @return true – 合法 false - 非法
     */
    public static boolean isNumberList(String value) {
        boolean res = true;
        // numbers are separated by SPACE only
        if (value == null || value.length() == 0) {
            return false;
        }
        if (value.indexOf(" ") == -1) {
            return isNumber(value);
        }
        // split drops trailing empty strings but keeps inner and leading ones. So "12 34 " passes,
        // while "12  34" and " 12" fail on an empty part.
        String[] ids = value.split(" ");
        for (String id : ids) {
            res = res && isNumber(id);
            if (!res) {
                break;
            }
        }
        return res;
    }

}
