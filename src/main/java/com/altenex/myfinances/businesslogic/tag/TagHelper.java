/*
 * Converts between the single-space-separated tag string used by operations and a list of Tag
 * objects.
 */
package com.altenex.myfinances.businesslogic.tag;

import com.altenex.myfinances.common.utils.StringUtils;

import java.util.ArrayList;

public class TagHelper {
    public static ArrayList<Tag> convertTagStringToArray(String tagValues) {
        ArrayList<Tag> tags = new ArrayList<>();
        if (StringUtils.isNullOrEmpty(tagValues))
            return tags;

        // Splitting on one space means "food  travel", with two spaces, yields three tags, the
        // middle one empty.
        String[] values = tagValues.split(" ");

        for (String value : values) {
            tags.add(new Tag(value));
        }
        return tags;
    }

    public static String convertTagArrayToString(ArrayList<Tag> tags) {
        // An empty list gives null, not an empty string.
        if (tags == null || tags.size() < 1)
            return null;

        String result = "";
        for (Tag tag : tags) {
            if (result.length() > 0)
                result += " ";
            result += tag.getValue();
        }
        return result;
    }
}
