/*
 * Keeps a coroutine context as a chain that grows to the left. Each node holds one element and the
 * context to its left, and equals expects the innermost end to be a single element. minusKey and
 * plus rebuild only the nodes they must and reuse unchanged tails.
 */
package coroutines.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class CombinedContext(
    private val element: CoroutineContext.Element,
    private val leftContext: CoroutineContext,
) : CoroutineContext, Serializable {

    /**
     * Iterative, so long chains do not grow the call stack; the outermost match wins.
     */
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var current = this

        while (true) {
            val e = current.element[key]
            if (e != null) return e

            val next = current.leftContext
            if (next is CombinedContext) {
                current = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        // The left part is folded first, so for a chain built as A then B the operation sees A
        // before B; toString uses the same order.
        return operation(leftContext.fold(initial, operation), element)
    }

    /**
     * A match at this node returns the whole left context. Otherwise this node is reused when the
     * left side did not change, or collapses to its bare element when the left side became empty.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let {
            return leftContext
        }

        val newLeft = leftContext.minusKey(key)
        return when {
            newLeft === leftContext -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        if (context === EmptyCoroutineContext) return this

        // Each added element first removes any element with the same key, then becomes the
        // outermost node, so [A, B] plus B2 gives [A, B2].
        return context.fold<CoroutineContext>(this) { acc, next ->
            val minusKey = acc.minusKey(next.key)
            if (minusKey === EmptyCoroutineContext) {
                next
            } else {
                CombinedContext(next, minusKey)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext || other.size() != size()) return false

        // Every element of this chain, including the innermost left one, must be found in the other
        var current: CombinedContext = this
        while (true) {
            val element = current.element
            if (other[element.key] != element) return false

            val next = current.leftContext
            if (next !is CombinedContext) {
                next as CoroutineContext.Element
                return other[next.key] == next
            }
            current = next
        }
    }

    /**
     * Recursion sums the element hashes, so chains holding the same elements in another order hash
     * alike, which matches equals.
     */
    override fun hashCode(): Int {
        return leftContext.hashCode() + element.hashCode()
    }

    override fun toString(): String {
        return buildString {
            append("[")
            val folded = fold("") { acc, element ->
                if (acc.isEmpty()) element.toString()
                else "$acc, $element"
            }
            append(folded).append("]")
        }
    }

    private fun size(): Int {
        var size = 2
        var current = leftContext
        while (current is CombinedContext) {
            size++
            current = current.leftContext
        }
        return size
    }
}
