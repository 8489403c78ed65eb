/*
 * Runs block once as a two-state coroutine: invoke gets a fresh copy from create with the new completion
 * and starts it through invokeSuspend, which calls block with a Lambda built from executionContext.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import functions.BinaryFunction
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import n.ExecutionContext
import r0.r_2
import u0.b_2
import v.Lambda

/**
 * Coroutine state machine that runs [block] once with a [Lambda] bound to [executionContext].
 */
internal class SuspendLambda constructor(
    @JvmField val block: b_2,
    @JvmField val executionContext : ExecutionContext,
    completion : Continuation<Any?>?) :
    kotlin.coroutines.jvm.internal.SuspendLambda(2, completion),
    BinaryFunction {
    /**
     * 0 before block is called, 1 after; any other value makes invokeSuspend raise an error.
     */
    @JvmField var label = 0

    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any {
        val scope = p1 as r_2
        // create builds a new instance, so this one's label is left unchanged.
        return (create(scope, p2 as Continuation<*>) as SuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun create(
        value: Any?,
        completion: Continuation<*>
    ): Continuation<Unit> {
        return SuspendLambda(block,executionContext,completion as Continuation<Any?>) as Continuation<Unit>
    }

    public override fun invokeSuspend(result: Result<Any?>): Any {
        when (label) {
            0 -> {
                result.getOrThrow()
                val suspendScope = Lambda(3, executionContext)
                // Set before calling block so that a resume after suspension reaches state 1.
                label = 1
                if (block.a(suspendScope,this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> {
                result.getOrThrow()
                return Unit
            }
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
