package android.support.v4.app;

/**
 * Stand-in for the old Android Support library's FragmentActivity (support-v4, not served here):
 * Glide 3 names it in its with(...) overloads, so javac needs the type to pick with(Activity).
 * Nothing in the project makes one.
 */
public class FragmentActivity extends android.app.Activity {
}
