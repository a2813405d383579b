package kotlin.collections

/**
 * Presents a read-only reversed view of a list.
 */
private open class v<T>(private val delegate: List<T>) : AbstractList<T>() {

    override val size: Int get() = delegate.size

    /**
     * Index i reads delegate element size-1-i. With size 4, index 0 reads element 3.
     */
    override fun get(index: Int): T = delegate[reverseElementIndex(index)]
}
