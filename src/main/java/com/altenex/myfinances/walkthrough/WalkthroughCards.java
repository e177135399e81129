/*
 * Defines the walkthrough's cards in display order; the activity indexes this array and treats its
 * last entry as the final card.
 */
package com.altenex.myfinances.walkthrough;

import com.altenex.myfinances.R;

public class WalkthroughCards {

    private WalkthroughCardSettings[] cardsSettings;

    public WalkthroughCards()
    {
        // The three numbers are image margins in dp: bottom, left, right.
        cardsSettings = new WalkthroughCardSettings[]{
                new WalkthroughCardSettings(R.string.walkthrough_card1_text, R.drawable.walkthrough_1, 30, 24, 16),
                new WalkthroughCardSettings(R.string.walkthrough_card2_text, R.drawable.walkthrough_2, 0, 0, 8),
                new WalkthroughCardSettings(R.string.walkthrough_card3_text, R.drawable.walkthrough_3, 36, 21, 16)
        };
    }

    public WalkthroughCardSettings[] getCardsSettings() {
        return cardsSettings;
    }
}
