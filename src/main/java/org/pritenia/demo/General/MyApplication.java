package org.pritenia.demo.General;

import android.app.Application;

public class MyApplication extends Application {
    /**
     * This flag is false until code sets it, because it is a boolean field.
     */
    public boolean callPermission;

}
