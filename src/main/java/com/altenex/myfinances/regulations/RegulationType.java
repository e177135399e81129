/*
 * Lists the kinds of legal document that RegulationFileProvider maps to asset files.
 */
package com.altenex.myfinances.regulations;

public enum RegulationType {
    Regulation,
    Eula,
    PersonalDataProcessing
}
