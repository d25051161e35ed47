// Stand-in for the React Native host's activity: its runtime is a JS engine and native libraries
// that can't run on the JVM. It only creates its delegate and hands onCreate to it; the delegate
// is created on first use rather than in the constructor, as subclasses may touch the activity
// in getMainComponentName().
package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** An activity showing a JavaScript component through a {@link ReactActivityDelegate}. */
public abstract class ReactActivity extends AppCompatActivity {

    private ReactActivityDelegate delegate;

    /** Returns the name of the JavaScript component to show; null unless overridden. */
    protected String getMainComponentName() {
        return null;
    }

    /** Creates the delegate that starts React Native for this activity. */
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    /** Returns this activity's delegate, creating it on first call. */
    public final ReactActivityDelegate getReactActivityDelegate() {
        if (delegate == null) {
            delegate = createReactActivityDelegate();
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReactActivityDelegate().onCreate(savedInstanceState);
    }
}
