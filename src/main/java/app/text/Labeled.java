/*
 * Contract for types that expose a text label through getLabel.
 */
package app.text;

public interface Labeled {
    String getLabel();
}
