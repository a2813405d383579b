/*
 * Hooks that deliver activity and fragment lifecycle events and back presses to fragments.
 */
package acore.override.interfaces;

/**
 * Activity的生命周期分发给Fragment
 *
 */
public interface FragmentLifecycle {
    void onFragmentResume();

    void onFragmentPause();

    void onActivityPause();

    void onActivityResume();

    void onActivityDestroy();

    boolean onBackPressed();
}
