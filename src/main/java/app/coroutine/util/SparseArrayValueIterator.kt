package app.coroutine.util

import android.util.SparseArray

/**
 * Yields values in index order, which is ascending key order.
 */
class SparseArrayValueIterator<T>(private val array: SparseArray<T>) : MutableIterator<T> {
    private var index = 0
    private var lastIndex = 0

    override fun hasNext(): Boolean {
        return index < array.size()
    }

    override fun next(): T {
        // Remembers the position so remove() deletes the value just returned.
        lastIndex = index
        return array.valueAt(index++)
    }

    override fun remove() {
        array.removeAt(lastIndex)
        // The following values shifted down by one, so continue from the removed slot
        index = lastIndex
    }
}
