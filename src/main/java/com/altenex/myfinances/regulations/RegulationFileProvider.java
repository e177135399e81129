/*
 * Maps a RegulationType to the URL of a bundled HTML file under the app's android_asset folder, in
 * a form a WebView can load.
 */
package com.altenex.myfinances.regulations;

public class RegulationFileProvider {

    public String getRegulationFile(RegulationType regulationType, String language) {
        String filePrefix;

        switch (regulationType) {
            case Eula:
                filePrefix = "eula";
                break;
            case Regulation:
                filePrefix = "regulations_en";
                break;
            case PersonalDataProcessing:
                filePrefix = "personal_data_en";
                break;
            // Any type without its own case yields null instead of a URL.
            default:
                return null;
        }

        String pathTemplate = "file:///android_asset/" + filePrefix + ".html";

        return pathTemplate;
    }
}
