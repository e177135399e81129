/*
 * Deletes each template whose id is in the list, one delete call per id, then returns true
 * whatever those calls did.
 */
package com.altenex.myfinances.businesslogic.financeoperation.command;

import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.ArrayList;

public class TemplateDeleteCommand extends BaseCommand<Boolean> {

    private ArrayList<Long> templatesIds;

    public TemplateDeleteCommand(ArrayList<Long> templatesIds){
        this.templatesIds = templatesIds;
    }

    @Override
    public Boolean Run(DatabaseAdapter adapter) {

        for (Long templateId:templatesIds) {

            adapter.delete("FinanceOperationTemplate", templateId);

        }

        return true;
    }
}
