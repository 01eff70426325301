/*
 * Tests that QuoteManager's ticker text is its QUOTES list repeated four times with a separator
 * after each quote, and that the primary and random quotes come from that list.
 */
package com.dramerio.tvboxspecs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class QuoteManagerTest {

    @Test
    public void tickerRepeatsEveryQuoteFourTimesWithSeparators() {
        String ticker = QuoteManager.getTickerString();
        String sep = "   •   ";
        assertTrue(ticker.endsWith(sep));
        // The separator has no regex metacharacters, so split matches it literally, and split
        // drops the trailing empty string left by the final separator.
        String[] parts = ticker.split(sep);
        assertEquals(4 * QuoteManager.QUOTES.length, parts.length);
        // i modulo the list length maps each part back to its quote, so with five quotes part 7
        // must equal quote 2.
        for (int i = 0; i < parts.length; i++) assertEquals(QuoteManager.QUOTES[i % QuoteManager.QUOTES.length], parts[i]);
    }

    @Test
    public void quotesComeFromTheListAndThePrimaryIsIndexSix() {
        assertEquals(QuoteManager.QUOTES[QuoteManager.PRIMARY_QUOTE_INDEX], QuoteManager.getPrimaryQuote());
        assertEquals("Open specs, open trust — Let the hardware speak for itself.", QuoteManager.getPrimaryQuote());
        for (int i = 0; i < 200; i++)
            assertTrue(Arrays.asList(QuoteManager.QUOTES).contains(QuoteManager.getRandomQuote()));
    }
}
