/*
 * Copies a SparseArray's values into a new list, in ascending key order.
 */
package app.coroutine.util

import android.util.SparseArray

fun <T> SparseArray<T>.toList(): ArrayList<T> {
    val list = ArrayList<T>()
    for (i in 0 until this.size()) {
        list.add(this.valueAt(i))
    }
    return list
}
