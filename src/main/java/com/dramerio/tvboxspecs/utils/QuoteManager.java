package com.dramerio.tvboxspecs.utils;

import java.util.Random;

public class QuoteManager {

    /**
     * Order matters: PRIMARY_QUOTE_INDEX points at the primary quote.
     */
    public static final String[] QUOTES = {
        "Honest hardware builds lasting trust — show the truth, not the illusion.",
        "What you sell should match what you show — transparency is the real spec.",
        "Specs aren't secrets — let users see the truth behind the screen.",
        "Real performance begins with real information.",
        "Trust grows where truth is visible — reveal every detail.",
        "Don't market the myth — display the machine.",
        "Open specs, open trust — Let the hardware speak for itself.",
        "A device should never hide what it is — clarity is power.",
        "Honesty isn't a feature — it's the foundation.",
        "Show the truth inside — users deserve more than labels."
    };

    /** Index of the primary quote, favoured by getRandomQuote(). */
    public static final int PRIMARY_QUOTE_INDEX = 6; // "Open specs, open trust — Let the hardware speak for itself."

    private static final Random RANDOM = new Random();

    /** 40% chance of returning the primary quote; otherwise a random one. */
    public static String getRandomQuote() {
        // The primary can also come from the uniform draw, so its overall chance is 0.4 + 0.6 ×
        // 1/10 = 46%.
        if (RANDOM.nextFloat() < 0.4f) {
            return QUOTES[PRIMARY_QUOTE_INDEX];
        }
        return QUOTES[RANDOM.nextInt(QUOTES.length)];
    }

    /** The primary quote. */
    public static String getPrimaryQuote() {
        return QUOTES[PRIMARY_QUOTE_INDEX]; // "Open specs, open trust — Let the hardware speak for itself."
    }

    /** All quotes repeated 4× with bullet separators, for the scrolling ticker. */
    public static String getTickerString() {
        // The separator also follows the last quote, so the ticker loops without two quotes
        // running together.
        final String sep = "   •   ";
        StringBuilder sb = new StringBuilder();
        // 4 passes over 10 quotes give 40 entries, enough text for a long scroll.
        for (int r = 0; r < 4; r++) {
            for (String q : QUOTES) {
                sb.append(q).append(sep);
            }
        }
        return sb.toString();
    }
}
