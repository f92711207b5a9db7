// Stand-in for androidx.core's ActivityCompat, which no registry here serves: only the member that
// the SDK calls. It compiles with the SDK and is left out of the jar that ships.
package androidx.core.app

import android.content.Context
import android.os.Process

object ActivityCompat {
    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process.
     */
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
    }
}
