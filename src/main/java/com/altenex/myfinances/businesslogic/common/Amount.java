/*
 * Holds money as a Long count of hundredths (divider 100, scale 2), so 12.34 is stored as 1234.
 * Constructors taking Float, String or BigDecimal round to two decimals with half-even rounding
 * and multiply by 100; the Long constructor stores its argument unchanged. abs, add and substract
 * change this instance, while addAsNew, sum and substractAsNew return new ones. Formatting divides
 * back by 100 and uses the locale from CurrencyLocale, and the sign decides the income or expense
 * prefix.
 */
package com.altenex.myfinances.businesslogic.common;

import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.common.utils.StringUtils;
import com.altenex.myfinances.system.CurrencyLocale;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

public class Amount implements Serializable
{
    /**
     * Hundredths of the currency unit, for example 1234 for 12.34.
     */
    private Long value;

    public Amount()
    {
        this(0L);
    }

    public Amount(Long value)
    {
        this.value = value;
    }
    public Amount(Float value)
    {
        // Going through the float's decimal string turns 0.1f into 0.1 instead of its longer
        // binary expansion.
        this(new BigDecimal(Float.toString(value)));
    }
    public Amount(BigDecimal value)
    {
        // Example: "12.345" rounds half-even to 12.34, then becomes 1234; "12.355" rounds to
        // 12.36, giving 1236.
        this.value = value.setScale(this.getScale(), BigDecimal.ROUND_HALF_EVEN).multiply(new BigDecimal(getDivider())).longValue();
    }
    public Amount(String value)
    {
        this(new BigDecimal(value));
    }

    /**
     * Changes this instance and returns it, not a copy.
     */
    public Amount abs()
    {
        this.value = Math.abs(this.value);
        return this;
    }

    public boolean isNegative()
    {
        return this.value.floatValue() < 0f;
    }

    /**
     * Parses locale-formatted currency text. Any parse failure or a null result yields zero
     * instead of an exception.
     */
    public static Amount createFromCurrency(String currencyValue)
    {
        Number number;
        try {
            NumberFormat nf = NumberFormat.getCurrencyInstance(CurrencyLocale.getLocale());
            number = nf.parse(currencyValue);
        }
        catch(Exception e)
        {
            return new Amount(0L);
        }

        if(number != null)
        {
            BigDecimal value = new BigDecimal(number.toString());
            return new Amount(value);
        }
        else
        {
            return new Amount(0L);
        }
    }

    public Long getValue() {
        return value;
    }

    public String toDisplay()
    {
        // Example: 1234 gives "12.34", 500 gives "5.00", -5 gives "-0.05".
        return this.getDividedValue().setScale(getScale()).toPlainString();
    }

    /**
     * A null argument counts as zero here, unlike in substract.
     */
    public void add(Amount value)
    {
        Long addValue = 0L;
        if(value != null)
        {
            addValue = value.getValue();
        }
        this.value = this.value + addValue;
    }

    public void substract(Amount value)
    {
        this.value = this.value - value.getValue();
    }

    public static Amount addAsNew(Amount value1, Amount value2)
    {
        return new Amount(value1.getValue() + value2.getValue());
    }

    public static Amount addAsNew(Long value1, Long value2)
    {
        return new Amount(value1 + value2);
    }

    /**
     * Starts from zero and goes through add, so either argument may be null.
     */
    public static Amount sum(Amount value1, Amount value2)
    {
        Amount amount = new Amount();
        amount.add(value1);
        amount.add(value2);
        return amount;
    }

    public static Amount substractAsNew(Amount value1, Amount value2)
    {
        return new Amount(value1.getValue() - value2.getValue());
    }

    public String currencyFormat()
    {
        NumberFormat format = NumberFormat.getCurrencyInstance(CurrencyLocale.getLocale());
        return format.format(this.getDividedValue());
    }

    public String currencyShortFormat()
    {
        NumberFormat format = NumberFormat.getCurrencyInstance(CurrencyLocale.getLocale());
        // With no fraction digits, NumberFormat rounds half-even: 1250 shows as 12 and 1350 as 14.
        format.setMaximumFractionDigits(0);
        return format.format(this.getDividedValue());
    }

    public String getFormattedAmount()
    {
        // Zero counts as income, so a zero amount gets the "+" prefix.
        if(this.isIncome())
        {
            return this.getFormattedAmount(FinanceOperationType.Income);
        }
        else
        {
            return this.getFormattedAmount(FinanceOperationType.Expense);
        }
    }

    public String getShortFormattedAmount()
    {
        if(this.isIncome())
        {
            return this.getShortFormattedAmount(FinanceOperationType.Income);
        }
        else
        {
            return this.getShortFormattedAmount(FinanceOperationType.Expense);
        }
    }

    public boolean isIncome()
    {
        return this.value >= 0;
    }

    /**
     * Income gets "+ " unless the text already has a plus. Expense gets "- " unless it already has
     * a hyphen or the Unicode minus. Parentheses, which some locales use for negatives, are then
     * stripped. Any other type leaves result null and returns null. Example: 1234 with Expense
     * becomes "- " followed by the formatted 12.34.
     */
    public String getFormattedAmount(FinanceOperationType type)
    {
        String result = null;
        if(type == FinanceOperationType.Income)
        {
            result = this.currencyFormat();
            if (!result.contains("+")) {
                result = "+ " + result;
            }
        }
        else if(type == FinanceOperationType.Expense)
        {
            result = this.currencyFormat();
            if (!result.contains("-") && !result.contains("\u2212")) {
                result = "- " + result;
            }
        }

        if(StringUtils.isNullOrEmpty(result))
        {
            return result;
        }
        else
        {
            return result.replace("(","").replace(")","");
        }
    }

    /**
     * Same prefix and parenthesis rules as getFormattedAmount(type), but with whole units only.
     */
    public String getShortFormattedAmount(FinanceOperationType type)
    {
        String result = null;
        if(type == FinanceOperationType.Income)
        {
            result = this.currencyShortFormat();
            if (!result.contains("+")) {
                result = "+ " + result;
            }
        }
        else if(type == FinanceOperationType.Expense)
        {
            result = this.currencyShortFormat();
            if (!result.contains("-") && !result.contains("\u2212")) {
                result = "- " + result;
            }
        }

        if(StringUtils.isNullOrEmpty(result))
        {
            return result;
        }
        else
        {
            return result.replace("(","").replace(")","");
        }
    }

    public float floatValue()
    {
        return this.getDividedValue().setScale(getScale()).floatValue();
    }

    public boolean isEmpty()
    {
        return this.value == 0;
    }

    public boolean isTheSame(Amount value)
    {
        return this.value.equals(value.getValue());
    }

    /**
     * Gives the other amount as a percent of this one, rounded to two decimals. A zero base
     * returns 0 instead of dividing by zero. Example: this 300, argument 100 gives 33.33.
     */
    public double getPercent(Amount value)
    {
        if(this.value == 0)
        {
            return 0;
        }
        double percent = (value.getValue() * 100.0) / this.value;
        // new BigDecimal(double) keeps the exact binary value; setScale then does the rounding.
        BigDecimal percentBigDecimal = new BigDecimal(percent);
        percentBigDecimal = percentBigDecimal.setScale(2, RoundingMode.HALF_EVEN);
        return percentBigDecimal.doubleValue();
    }

    private BigDecimal getDividedValue()
    {
        // Dividing by 100 always terminates, so divide needs no rounding mode.
        return new BigDecimal(this.getValue()).divide(new BigDecimal(getDivider()));
    }

    private int getDivider()
    {
        return 100;
    }

    private int getScale()
    {
        return 2;
    }
}
