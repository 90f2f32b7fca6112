/*
 * Read-only view of number-formatting settings, exposing sizes, limits, pattern, symbols and
 * rounding mode through getters; it declares no setters.
 */
package app.numeric;

import formatting.FormatMode;

import formatsupport.FormatPattern;

import java.math.RoundingMode;

public interface NumberConfig {

    formatting.NumberFormatter getFormatter();

    int getWidth();

    int getPrecision();

    int getScale();

    long getMaxLength();

    FormatMode getLocale();

    FormatPattern getPattern();

    formatsupport.FormatSymbols getSymbols();

    RoundingMode getRoundingMode();

    long getThreshold();
}
