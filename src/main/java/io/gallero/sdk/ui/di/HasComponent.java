package io.gallero.sdk.ui.di;

/**
 * A screen that holds the Dagger component that its fragments take their dependencies from.
 */
public interface HasComponent<C> {
    C getComponent();
}
