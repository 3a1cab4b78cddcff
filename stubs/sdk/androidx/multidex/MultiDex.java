// Stand-in for androidx.multidex MultiDex: all classes are on one class path, nothing to install.
package androidx.multidex;

import android.content.Context;

public class MultiDex {

	public static void install(Context context) {
	}
}
