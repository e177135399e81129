/*
 * Inserts or updates one FinanceOperation row from FinanceOperationSaveParameters and keeps the
 * operation's tag links in step through the tag service. Missing category and account ids are
 * replaced by the service defaults before writing. A null or zero id means insert, with a supplied
 * or random Identifier plus create and update stamps. Otherwise the stored operation is read first
 * so its old tags can be compared with the new ones, and then the row is updated.
 */
package com.altenex.myfinances.businesslogic.financeoperation.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.account.interfaces.IAccountService;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.query.FinanceOperationByIdQuery;
import com.altenex.myfinances.businesslogic.tag.ITagService;
import com.altenex.myfinances.businesslogic.tag.TagService;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.UUID;

public class FinanceOperationSaveCommand extends BaseCommand<Long> {

    private FinanceOperationSaveParameters saveParameters;
    private ICategoryService categoryService;
    private IAccountService accountService;
    private ITagService tagService;

    public FinanceOperationSaveCommand(FinanceOperationSaveParameters saveParameters){
        this.saveParameters = saveParameters;

        accountService = new AccountService();
        categoryService = new CategoryService();
        tagService = new TagService();
    }

    @Override
    public Long Run(DatabaseAdapter adapter) {
        Long id;

        ContentValues values = new ContentValues();

        values.put("Title", saveParameters.getTitle());
        values.put("Type", saveParameters.getType().getValue());
        values.put("Amount", saveParameters.getAmount().getValue());
        values.put("Note", saveParameters.getNote());
        values.put("OperationDate", DateUtils.getDateString(saveParameters.getOperationDate()));

        // The default is written back into saveParameters, so the caller's object carries the
        // chosen category after Run.
        if (saveParameters.getCategoryId() == null){
            saveParameters.setCategoryId(categoryService.getDefault().getId());
        }
        values.put("CategoryId", saveParameters.getCategoryId());

        if (saveParameters.getAccountId() == null){
            saveParameters.setAccountId(accountService.getDefault().getId());
        }
        values.put("AccountId", saveParameters.getAccountId());

        // Left out when null, so an update never clears an existing link to a repeated rule.
        if (saveParameters.getRepeatedOperationId() != null)
            values.put("FinanceOperationRepeatedId", saveParameters.getRepeatedOperationId());

        values.put("Tags", saveParameters.getTags());

        if (saveParameters.getId() == null || saveParameters.getId() == 0){
            // A non-empty supplied identifier is kept as is; otherwise a random UUID string is
            // stored.
            values.put("Identifier", !StringUtils.isNullOrEmpty(saveParameters.getIdentifier()) ?
                    saveParameters.getIdentifier() : UUID.randomUUID().toString());
            values.put("CreateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));
            values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));


            id = adapter.insert("FinanceOperation", values);

            // Tag links need the new row id, so they are saved only after the insert.
            if (!StringUtils.isNullOrEmpty(saveParameters.getTags())){
                tagService.saveOperationTags(id, saveParameters.getTags());
            }
        }
        else{
            id = saveParameters.getId();

            // Read before the update so getTags returns the stored tags, letting
            // updateOperationTags compare old and new; after the update both would match. If no
            // row is found, tags are left untouched but the update still runs.
            FinanceOperation financeOperation = new FinanceOperationByIdQuery(id).Execute(adapter);

            if (financeOperation != null){
                tagService.updateOperationTags(id, financeOperation.getTags(), saveParameters.getTags());
            }

            values.put("UpdateDate", DateUtils.getDateTimeString(DateUtils.currentDate()));

            adapter.update("FinanceOperation", values, saveParameters.getId());
        }

        return id;
    }
}
