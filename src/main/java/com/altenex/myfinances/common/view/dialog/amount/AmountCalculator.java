/*
 * Holds the calculator keypad's typed input as one expression string and evaluates it with exp4j.
 * Key presses append text through setOperations, which replaces a lone zero and refuses a second
 * decimal separator within the current number. Evaluation first strips trailing operators from the
 * shared string. For that reason validate and undo save the typed text and put it back afterwards,
 * while calculate keeps the stripped form. validate reports results above 1E09, and expressions
 * that fail to evaluate, as invalid.
 */
package com.altenex.myfinances.common.view.dialog.amount;

import com.altenex.myfinances.businesslogic.common.Amount;

import java.math.BigDecimal;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class AmountCalculator {
    private static final double MaxValue = 1E09;
    /**
     * Expression text as typed; "0" stands for no input and is replaced, not appended to, by the
     * next key.
     */
    private String operations = "0";

    public void setOperations(String operations) {
        if (isZero()) { // replace current operations value !
            this.operations = operations;
        } else {
            // A separator is dropped when the current number already has one, e.g. "12.5" followed
            // by "." stays "12.5".
            if ((operations.equals(".") || operations.equals(","))) {
                if (!canTypeComma()) {
                    return;
                }
            }
            this.operations += operations;
        }
    }

    public void initializeFromAmount(Amount amount) {
        this.operations = parseIfNoComma(amount.toDisplay());
    }

    public void initialize(String operations) {
        this.operations = operations;
    }

    public void undo(Amount amount) {
        if(isZero()) {
            return;
        }
        // This evaluates the expression, which also strips trailing operators from the string,
        // so the typed input is put back afterwards.
        var typedOperations = operations;
        var currentAmount = new Amount(new BigDecimal(calculateAsDouble()));
        operations = typedOperations;

        // If nothing changed since the last accepted amount, e.g. operations "12" and amount 12,
        // the whole input resets to "0" instead of losing one digit.
        if(currentAmount.isTheSame(amount)) {
            clear();
        } else if(operations.length() > 0)
        {
            // delete last char
            operations = operations.substring(0, operations.length() - 1);
            if(operations.length() == 0)
            {
                clear();
            }
        }
    }

    public void clear() {
        operations = "0";
    }

    public String getOperations() {
        return operations;
    }

    /**
     * Drops a ".00" suffix so a whole amount starts editing as plain digits, e.g. "12.00" becomes
     * "12"; other text is returned unchanged.
     */
    private String parseIfNoComma(String operations) {
        if(operations.endsWith(".00")) {
            return operations.substring(0, operations.indexOf(".00"));
        }

        return operations;
    }

    public boolean validate() {
        // Evaluating strips trailing operators, so the typed input is put back afterwards.
        var typedOperations = operations;
        try {
            return calculateAsDouble() <= MaxValue; // amounts above one billion are not valid
        } catch (Exception error) {
            return false;
        } finally {
            operations = typedOperations;
        }
    }

    /**
     * Unlike validate, this leaves the string with its trailing operators removed, e.g. "12+"
     * becomes "12"; evaluation errors are not caught here, so callers check validate first.
     */
    public Amount calculate() {
        var result = calculateAsDouble();
        return new Amount(BigDecimal.valueOf(result));
    }

    private double calculateAsDouble()
    {
        prepareForCalculate();
        Expression e = new ExpressionBuilder(operations).build();
        return e.evaluate();
    }

    private void prepareForCalculate() {
        // Removes every trailing operator, e.g. "5*-" becomes "5", so exp4j is never given a
        // dangling operator.
        while (endsWithOperations()) {
            operations = operations.substring(0, operations.length() - 1);
        }
    }

    private boolean endsWithOperations() {
        return operations.endsWith("+") ||
                operations.endsWith("-") ||
                operations.endsWith("*") ||
                operations.endsWith("/");
    }

    /**
     * True for any operator anywhere in the text, including a leading minus.
     */
    public boolean containerOperations() {
        return operations.contains("+") ||
                operations.contains("-") ||
                operations.contains("*") ||
                operations.contains("/");
    }

    private boolean canTypeComma() {
        if(operations.endsWith(".") || operations.endsWith(",")) {
            return false;
        }

        // Only the segment from the last operator on is checked, e.g. "10+25.99+64" looks at "+64"
        // and allows a separator.
        int lastOperationIndex = lastIndexOfOperations();
        if(lastOperationIndex == -1) {
            // handle single value
            return !operations.contains(".") && !operations.contains(",");
        } else {
            // handle complex operations (eg. 10+25.99+64.10)
            String lastOperation = operations.substring(lastOperationIndex);
            return !lastOperation.contains(".")  && !lastOperation.contains(",");
        }
    }

    /**
     * Position of the rightmost of the four operators, or -1 when none is present.
     */
    private int lastIndexOfOperations() {
        int index = operations.lastIndexOf("+");
        index = Math.max(index, operations.lastIndexOf("-"));
        index = Math.max(index, operations.lastIndexOf("*"));
        index = Math.max(index, operations.lastIndexOf("/"));
        return index;
    }

    /**
     * Only these five exact spellings count as zero; "00" or "0.000" do not.
     */
    public boolean isZero() {
        return operations.equals("0") || operations.equals("0.0") || operations.equals("0,0") || operations.equals("0.00") || operations.equals("0,00");
    }
}
