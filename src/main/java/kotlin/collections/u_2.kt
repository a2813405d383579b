/*
 * Exposes a mutable list in reverse order by writing every read and write through to the delegate.
 * Each index is mapped by `reverseElementIndex` or, for insertion, `reversePositionIndex`.
 */
package kotlin.collections

/**
 * Presents a mutable reversed view of a mutable list.
 */
private class u_2<T>(private val delegate: MutableList<T>) : AbstractMutableList<T>() {

    override val size: Int get() = delegate.size

    override fun get(index: kotlin.Int): T = delegate[reverseElementIndex(index)]

    override fun clear() = delegate.clear()

    override fun removeAt(index: kotlin.Int): T = delegate.removeAt(reverseElementIndex(index))

    override fun set(index: kotlin.Int, element: T): T = delegate.set(reverseElementIndex(index), element)

    /**
     * Insertion uses the position mapping, because an insert slot can equal `size`.
     */
    override fun add(index: kotlin.Int, element: T) = delegate.add(reversePositionIndex(index), element)
}
