/*
 * Holds the Polish and English language codes as string constants.
 */
package com.altenex.myfinances.businesslogic.common;

public class LanguageCodes
{
    public final static String PL = "pl";
    public final static String EN = "en";

}
