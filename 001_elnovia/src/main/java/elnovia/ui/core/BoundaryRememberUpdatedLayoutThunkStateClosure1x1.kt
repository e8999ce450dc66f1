/*
 * Runs a layout producer against the context and hands its result, or any failure, to the
 * LayoutThunkState, putting the state's balance back to its earlier value after the call.
 */
package elnovia.ui.core

import elnovia.ElnoviaContext
import elnovia.impl.balance

internal class BoundaryRememberUpdatedLayoutThunkStateClosure1x1(
    private val layout: ElnoviaContext.() -> LayoutThunk,
    private val layoutThunkState: LayoutThunkState
) : (ElnoviaContext) -> Unit {

    override fun invoke(context: ElnoviaContext) {

        // restore the state balance even if the layout call fails
        val prevBalance = context.elnoviaState?.balance ?: -1
        val res = runCatching {
            val res = context.layout()

            layoutThunkState.update(context.elnoviaState, res)
        }

        // This runs whether or not the layout or update threw, because runCatching has caught the
        // failure. It does nothing when the context has no state.
        context.elnoviaState?.balance(prevBalance)

        val ex = res.exceptionOrNull()
        if (ex != null) {
            // The state is poisoned only after the balance is restored.
            layoutThunkState.poison(ex)
        }

    }

}
