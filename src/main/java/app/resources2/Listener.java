/*
 * Callbacks for showing or hiding, resetting, and setting X and Y translation.
 */
package app.resources2;

public interface Listener {
    void setVisible(boolean visible);
    void reset();
    void setTranslationX(float translateX);
    void setTranslationY(float translateY);
}
