package com.britevel.cre.crv.portal.safe.activity;

import com.britevel.cre.crv.portal.ers.activity.ERSBaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Base of the safety screens: the ERS base (title bar, view lookup, progress dialog) plus money
 * formatting.
 */
public abstract class SafeBaseActivity extends ERSBaseActivity {

    /** Two decimals, no grouping: the text is shown and also sent as a parameter. */
    public String formatDecimal(float value) {
        return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(value);
    }
}
