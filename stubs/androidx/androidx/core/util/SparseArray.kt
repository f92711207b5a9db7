// Stand-in for androidx.core's SparseArray extensions, which no registry here serves: only the
// members that the SDK calls. It compiles with the SDK and is left out of the jar that ships.
package androidx.core.util

import android.util.SparseArray

/**
 * Calls action for each key and value, in ascending key order.
 */
inline fun <T> SparseArray<T>.forEach(action: (key: Int, value: T) -> Unit) {
    for (index in 0 until size()) {
        action(keyAt(index), valueAt(index))
    }
}

/**
 * Removes the entry of key only while it maps to value; true when it was removed.
 */
fun <T> SparseArray<T>.remove(key: Int, value: T): Boolean {
    val index = indexOfKey(key)
    if (index >= 0 && value == valueAt(index)) {
        removeAt(index)
        return true
    }
    return false
}
