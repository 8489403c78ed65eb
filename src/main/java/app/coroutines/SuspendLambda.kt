/*
 * Runs block once as a two-state coroutine: invoke gets a fresh copy from create with the new completion
 * and starts it through invokeSuspend, which calls block with a Lambda built from executionContext.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import engine.ExecutionContext
import engine.Lambda
import engine.Scope
import engine.SuspendBlock
import functions.BinaryFunction
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Coroutine state machine that runs [block] once with a [Lambda] bound to [executionContext].
 */
internal class SuspendLambda constructor(
    @JvmField val block: SuspendBlock,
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
        val scope = p1 as Scope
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
                if (block.invoke(suspendScope,this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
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
