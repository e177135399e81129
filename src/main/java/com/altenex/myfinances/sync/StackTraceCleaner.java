package com.altenex.myfinances.sync;

/**
 * Shortens error details (a stack trace or a text such as "HTTP code: 500") to a message short
 * enough for a snackbar: only the first line is kept, and package names are cut from the
 * exception class name.
 */
public class StackTraceCleaner {

    private StackTraceCleaner() {
    }

    /**
     * Returns null for null details. Blank details come back as an empty string, since no line
     * break or colon is found.
     */
    public static String clean(String details) {
        if (details == null) {
            return null;
        }

        String text = details.trim();

        // Everything from the first line break on holds the "at ..." frames and causes.
        int lineEnd = text.indexOf('\n');
        if (lineEnd >= 0) {
            text = text.substring(0, lineEnd).trim();
        }

        // "java.net.ConnectException: Failed to connect" becomes "ConnectException: Failed to
        // connect"; a message without a class name stays as it is.
        int colon = text.indexOf(':');
        String className = colon >= 0 ? text.substring(0, colon) : text;
        // A part holding a space is prose, such as "HTTP code" in "HTTP code: 500", and is kept
        // whole. Only a dotted token without spaces loses its package.
        if (!className.contains(" ") && className.contains(".")) {
            text = text.substring(className.lastIndexOf('.') + 1);
        }

        return text;
    }
}
