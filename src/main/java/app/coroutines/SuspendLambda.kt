/*
 * Runs block once as a two-state coroutine: e gets a fresh copy from h with the new completion and
 * starts it through i, which calls block with a Lambda built from context.
 */
package app.coroutines

import b0.g_2
import d0.c_2
import f0.f_2
import functions.p_2
import n.ExecutionContext
import r0.r_2
import u0.b_2
import v.Lambda

/**
 * Coroutine state machine that runs [block] once with a [Lambda] bound to [context].
 */
internal class SuspendLambda constructor(
    @JvmField val block: b_2,
    @JvmField val context : ExecutionContext,
    completion : c_2?) :
    f_2(completion),
    p_2 {
    /**
     * 0 before block is called, 1 after; any other value makes i raise an error.
     */
    @JvmField var label = 0

    override fun e(
        p1: Any?,
        p2: Any?
    ): Any {
        val scope = p1 as r_2
        // h builds a new instance, so this one's label is left unchanged.
        return (h(p2 as c_2, scope) as SuspendLambda).i(g_2.a)
    }

    override fun h(
        completion: c_2,
        value: Any?
    ): c_2 {
        return SuspendLambda(block,context,completion)
    }

    override fun i(result: Any?): Any {
        when (label) {
            0 -> {
                a.a_2.x(result)
                val suspendScope = Lambda(3, context)
                // Set before calling block so that a resume after suspension reaches state 1.
                label = 1
                if (block.a(suspendScope,this) === e0.a_2.COROUTINE_SUSPENDED) return e0.a_2.COROUTINE_SUSPENDED
            }
            1 -> {
                a.a_2.x(result)
                return g_2.a
            }
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        return g_2.a
    }
}
