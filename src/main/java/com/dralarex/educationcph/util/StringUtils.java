/*
 * Checks whether a string has the form of a mainland mobile number.
 */
package com.dralarex.educationcph.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * The pattern is anchored at both ends: 1, then a digit from 3 to 9, then nine more digits,
     * for 11 in all, so 12 followed by nine digits is rejected.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为有效的大陆手机号码：11 位，以 1 开头，第二位为 3-9
     */
    public static boolean isAvailablePhoneNumber(String phone) {
        // Null is turned away here because matcher(null) would throw.
        if (phone == null || phone.length() == 0) {
            return false;
        }
        return PHONE_PATTERN.matcher(phone).matches();
    }
}
