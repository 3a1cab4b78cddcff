// Stand-in for androidx.core ContextCompat: forwards to the platform API.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static int getColor(Context context, int id) {
		return context.getColor(id);
	}
}
