package shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's Activity.finish() only marks the activity finishing; the framework's own asks the
 * parent of an embedded activity (a main-screen tab) to finish it, which is how the back key in a
 * tab reaches the main screen.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void finish() {
        Activity parent = ReflectionHelpers.getField(activity, "mParent");
        if (parent != null) parent.finishFromChild(activity);
        else super.finish();
    }
}
