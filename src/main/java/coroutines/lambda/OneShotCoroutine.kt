/*
 * Runs a suspend block with a receiver once, on a continuation base that takes no context. State 0
 * passes the result to NetworkUtils.throwOnFailure and starts the block with this continuation.
 * State 1 checks and returns the block's result, and later resumes throw.
 */
package coroutines.lambda

import coroutines.internal.ContinuationBase
import kotlin.coroutines.Continuation
import util.NetworkUtils

class OneShotCoroutine(
    completion: Continuation<Any?>,
    private val block: suspend Any?.() -> Any?,
    private val receiver: Any?,
) : ContinuationBase(completion) {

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
