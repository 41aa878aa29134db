/*
 * Runs a suspend block with a receiver once, as a state machine with an explicit coroutine
 * context. The first resume passes the result to NetworkUtils.throwOnFailure and calls the block
 * with this continuation. If the block suspends, the next resume checks its result and returns it,
 * and any later resume throws.
 */
package coroutines.lambda

import coroutines.internal.ContextContinuation
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import util.NetworkUtils

class OneShotContextCoroutine(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    private val block: suspend Any?.() -> Any?,
    private val receiver: Any?,
) : ContextContinuation(completion, context) {

    private var state = 0

    override fun invokeSuspend(result: Any?): Any? {
        return when (state) {
            0 -> {
                state = 1
                NetworkUtils.throwOnFailure(result)
                return (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
            }

            1 -> {
                state = 2
                NetworkUtils.throwOnFailure(result)
                result
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
