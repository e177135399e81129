package com.altenex.myfinances.businesslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altenex.myfinances.AppTest;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.account.services.AccountService;
import com.altenex.myfinances.businesslogic.category.services.CategoryService;
import com.altenex.myfinances.businesslogic.common.Amount;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.financeoperation.interfaces.FinanceOperationSaveParameters;
import com.altenex.myfinances.businesslogic.financeoperation.services.FinanceOperationService;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.common.validation.OperationResult;

import org.junit.Test;

public class FinanceOperationServiceTest extends AppTest {

    /**
     * Builds an operation dated today under the default category; the amount is in hundredths, so
     * 50000 is 500.0.
     */
    static FinanceOperationSaveParameters operation(long accountId, FinanceOperationType type, long hundredths, String title) {
        FinanceOperationSaveParameters p = new FinanceOperationSaveParameters();
        p.setAccountId(accountId);
        p.setCategoryId(new CategoryService().getDefault().getId());
        p.setType(type);
        p.setAmount(new Amount(hundredths));
        p.setTitle(title);
        p.setOperationDate(DateUtils.currentDate());
        return p;
    }

    @Test
    public void incomeAndExpenseChangeTheBalanceAndTheMonthSum() {
        long account = AccountServiceTest.saveAccount("Bank", 100000);
        FinanceOperationService service = new FinanceOperationService();

        assertTrue(service.save(operation(account, FinanceOperationType.Income, 50000, "Salary")).isSuccess());
        assertTrue(service.save(operation(account, FinanceOperationType.Expense, 12000, "Food")).isSuccess());

        // 100000 opening + 50000 income - 12000 expense = 138000 hundredths, shown as 1380.0.
        assertEquals(1380.0, new AccountService().getById(account).getBalance().floatValue(), 0.001);
        // the month sum counts this month's operations only; the opening balance is one of them
        assertEquals(1380.0, service.getCurrentMonthSum().floatValue(), 0.001);
        // Every operation here is dated today, so the all-time sum equals the month sum.
        assertEquals(1380.0, service.getTotalSum().floatValue(), 0.001);
        // True only because the operations above were booked today.
        assertTrue(service.checkCurrentDayOperations());
    }

    @Test
    public void operationWithoutAmountIsRefused() {
        long account = new AccountService().getDefault().getId();
        OperationResult r = new FinanceOperationService().save(operation(account, FinanceOperationType.Expense, 0, "Nothing"));
        assertFalse(r.isSuccess());
        assertEquals(string(R.string.operation_save_amount_cannot_be_equal_zero), r.getErrorMessage());
    }
}
