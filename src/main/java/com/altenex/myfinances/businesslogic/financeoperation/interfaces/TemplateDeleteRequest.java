/*
 * Holds the template ids passed to ITemplateService.delete. The list stays null until
 * setTemplateIds is called and is kept by reference.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import java.util.ArrayList;

public class TemplateDeleteRequest {
    private ArrayList<Long> templateIds;

    public ArrayList<Long> getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(ArrayList<Long> templateIds) {
        this.templateIds = templateIds;
    }
}
