/*
 * Contract for finance operation templates: fetch one by id or all of them, save from
 * TemplateSaveParameters, such as those built by toTemplateParameters, and delete by a list of
 * ids.
 */
package com.altenex.myfinances.businesslogic.financeoperation.interfaces;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationTemplate;
import com.altenex.myfinances.common.validation.SaveOperationResult;

import java.util.ArrayList;

public interface ITemplateService {
    FinanceOperationTemplate getById(Long id);
    ArrayList<FinanceOperationTemplate> getAll();
    SaveOperationResult save(TemplateSaveParameters parameters);
    void delete(TemplateDeleteRequest request);
}
