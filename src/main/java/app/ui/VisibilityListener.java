/*
 * Single-method callback signalling that a fragment has become visible.
 */
package app.ui;

public interface VisibilityListener {
    void fragmentBecameVisible();
}
