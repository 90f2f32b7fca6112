package app.identity;

import d2.i_2;

/**
 * Implemented by types that expose an identifier wrapped in i_2.
 */
public interface IdHolder {
    i_2<String> getId();
}
