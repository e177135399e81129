/*
 * Holds one shared string constant with the directory name for synchronization.
 */
package com.altenex.myfinances.businesslogic.synchronization.common;

public class FileKeys {

    public static final String DirectoryName = "Financedroid";

}
