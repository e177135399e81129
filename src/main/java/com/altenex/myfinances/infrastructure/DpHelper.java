package com.altenex.myfinances.infrastructure;

import com.altenex.myfinances.system.MyFinancesApp;

/**
 * Provides methods used to calculate pixels from dp
 */
public class DpHelper {

    /**
     * Converts from dp to px
     * @param dp value to convert
     * @return value in px
     */
    public static int dpToPx(int dp)
    {
        // Reads density from the application instance, so it needs the application to be created
        // before the first call.
        float density = MyFinancesApp.Companion.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values; 10dp at density
        // 1.5 gives 15.5, which becomes 15.
        return (int)((float) dp * density + 0.5f);
    }

    /**
     * Converts from dp to px
     * @param dp value to convert
     * @return value in px
     */
    public static int dpToPx(float dp)
    {
        float density = MyFinancesApp.Companion.getInstance().getResources().getDisplayMetrics().density;
        // Same rounding as the int overload; 2.5dp at density 2 gives 5.5, which becomes 5.
        return (int)((float) dp * density + 0.5f);
    }

}
