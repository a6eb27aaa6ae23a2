package com.syvotec.wozhuan3.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateRegex {

    // 根据模板生成正则表达式，(dynamic_content) 替换为捕获组
    public static String buildPattern(String prefix, String original) {
        // (?s) lets .* span line breaks. A missing prefix gives startIndex -1, which never takes
        // the first branch.
        int startIndex = original.indexOf(prefix);
        int endIndex = startIndex + prefix.length();
        // The template's own text is matched as written; only the dynamic part is a group.
        String pattern = Pattern.quote(original).replace("(dynamic_content)", "\\E(.*)\\Q");

    // 如果前缀在模板开头，则匹配到模板结尾
        if (startIndex == 0) {
            return "(?s)" + "^" + pattern + ".*";
        }
        // 如果前缀在模板结尾，则从头开始匹配到前缀
        else if (endIndex == original.length()) {
            return "(?s)" + ".*" + pattern + "$";
        }
        // 如果前缀在模板中间，则从头开始匹配到模板结尾
        else {
            return "(?s)" + ".*" + pattern + ".*";
        }
    }
    public static String replaceGroup(Matcher matcher, String template, String newGroupValue) {
        // Needs a whole-input match and a pattern with a group. Otherwise it returns null.
        if (matcher != null && matcher.matches()) {
            return template.replace(matcher.group(1), newGroupValue);
        }
        return null; // 如果匹配失败，返回 null
    }

}
