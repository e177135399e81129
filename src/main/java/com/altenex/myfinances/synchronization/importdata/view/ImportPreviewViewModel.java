/*
 * Converts an import file into FinanceOperations grouped by date, and converts them back into
 * ImportLines for the import service. loadOperationFromFile reads every line through the lazily
 * injected ImportFileProcessor and skips the first line. It validates the rest, fills in category
 * data and builds a LoadResult. prepareOperationsToDisplay turns that grouping into list parents,
 * newest date first. importFinanceOperations flattens the same grouping back into ImportLines and
 * adds a blank first line, matching the line skipped on load.
 */
package com.altenex.myfinances.synchronization.importdata.view;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.altenex.myfinances.businesslogic.category.entities.Category;
import com.altenex.myfinances.businesslogic.category.interfaces.ICategoryService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperation;
import com.altenex.myfinances.businesslogic.synchronization.common.FinanceOperationLine;
import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.IImportService;
import com.altenex.myfinances.businesslogic.synchronization.importdata.interfaces.ImportLine;
import com.altenex.myfinances.businesslogic.synchronization.importdata.services.ImportService;
import com.altenex.myfinances.businesslogic.synchronization.importdata.validation.ImportLineValidator;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.common.validation.OperationResult;
import com.altenex.myfinances.financeoperation.operation.OperationParentModel;
import com.altenex.myfinances.synchronization.common.FileInfoModel;
import com.altenex.myfinances.synchronization.importdata.processor.ImportFileProcessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ImportPreviewViewModel {
    /**
     * Resolved through Koin only when getValue is first called in loadOperationFromFile.
     */
    private final Lazy<ImportFileProcessor> importFileProcessor = KoinJavaComponent.inject(ImportFileProcessor.class);
    private final ImportLineValidator importLineValidator;
    private final ICategoryService categoryService;
    private final IImportService importService;

    public ImportPreviewViewModel() {
        importLineValidator = new ImportLineValidator();
        categoryService = new CategoryService();
        importService = new ImportService();
    }

    public ArrayList<ParentListItem> prepareOperationsToDisplay(Map<Date, ArrayList<FinanceOperation>> operations) {
        // A null map is passed through as null rather than as an empty list.
        if (operations == null) {
            return null;
        }

        ArrayList<ParentListItem> parentList = new ArrayList<>();
        // Copying into a TreeMap sorts the dates ascending, and descendingMap reverses that. With
        // operations on day 1 and day 3, the day 3 parent comes first.
        TreeMap<Date, ArrayList<FinanceOperation>> sortedOperations = new TreeMap<>(operations);

        Iterator it = sortedOperations.descendingMap().entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            Date date = (Date) pairs.getKey();
            ArrayList<FinanceOperation> operationList = (ArrayList<FinanceOperation>) pairs.getValue();

            OperationParentModel parentModel = new OperationParentModel(date, operationList);
            parentList.add(parentModel);
        }

        return parentList;
    }

    public LoadResult loadOperationFromFile(FileInfoModel fileInfo) {
        TreeMap<Date, ArrayList<FinanceOperation>> operations = new TreeMap<>();

        ArrayList<ImportLine> importLines = importFileProcessor.getValue().readAllLines(fileInfo.getUri());

        OperationResult operationLineValidationResult;
        ArrayList<OperationResult> failedResults = new ArrayList<>();

        // Index 0 is skipped as the header line. For example, 5 lines read gives 4 validated
        // lines.
        for (int l = 1; l < importLines.size(); l++) {
            operationLineValidationResult = importLineValidator.validateLine(importLines.get(l));
            if (operationLineValidationResult.isFailed()) {
                failedResults.add(operationLineValidationResult);
            } else {
                FinanceOperation populatedOperationLine = importLines.get(l).toFinanceOperationLine();

                // A named category only takes its colour from a stored category with the same
                // name. If none exists, the name is kept and the colour stays as the line produced
                // it. A blank name is replaced by the default category's name and colour.
                if (!StringUtils.isNullOrEmpty(populatedOperationLine.getCategoryName())) {
                    Category existingCategory = categoryService.getByName(populatedOperationLine.getCategoryName());
                    if (existingCategory != null) {
                        populatedOperationLine.setCategoryColor(existingCategory.getColorValue());
                    }
                } else {
                    Category defaultCategory = categoryService.getDefault();
                    populatedOperationLine.setCategoryName(defaultCategory.getName());
                    populatedOperationLine.setCategoryColor(defaultCategory.getColorValue());
                }

                Date operationDate = populatedOperationLine.getOperationDate();
                // Operations are grouped by exact Date equality, so two timestamps differing by a
                // millisecond form separate groups.
                if (!operations.containsKey(operationDate)) {
                    operations.put(operationDate, new ArrayList<>());
                }
                operations.get(operationDate).add(populatedOperationLine);
            }
        }

        LoadResult result = new LoadResult();
        result.setOperations(operations);
        // Counts data lines only. If the processor returns no lines at all, this is -1, and
        // isEmpty then keeps the preview from showing anything.
        result.setTotalLines(importLines.size() - 1);
        result.setFailedOperationResults(failedResults);

        return result;
    }

    public List<OperationResult> importFinanceOperations(LoadResult loadResult) {
        List<ImportLine> importLines = getOperationsToImport(loadResult);

        return importService.importFinanceOperations(importLines);
    }

    private List<ImportLine> getOperationsToImport(LoadResult loadResult) {
        List<ImportLine> importLines = new ArrayList<>();
        // The TreeMap yields dates in ascending order, with each date's operations in file order.
        for (Map.Entry<Date, ArrayList<FinanceOperation>> dateOperation : loadResult.getOperations().entrySet()) {
            for (FinanceOperation operation : dateOperation.getValue()) {
                // Each operation must be the FinanceOperationLine produced by
                // toFinanceOperationLine for this cast to succeed and recover its original
                // ImportLine.
                importLines.add(((FinanceOperationLine) operation).getImportLine());
            }
        }

        // The blank line is inserted only when there is something to import, so an empty load
        // sends an empty list.
        if (importLines.size() > 0) {
            // add first line that is placeholder it is usually used for headers
            importLines.add(0, new ImportLine());
        }

        return importLines;
    }
}
