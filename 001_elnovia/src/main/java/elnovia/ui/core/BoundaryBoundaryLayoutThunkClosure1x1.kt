/*
 * Realizes the stored layout thunk within the viewport, places the resulting node at the origin,
 * and publishes the node and its overlays into the boundary state. A failure is logged and poisons
 * the boundary state rather than propagating.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext
import elnovia.lambda
import elnovia.impl.balance
import elnovia.impl.getBalance

internal class BoundaryBoundaryLayoutThunkClosure1x1(
    private val layoutThunkState: LayoutThunkState,
    private val viewport: IntRect,
    private val boundaryState: BoundaryState
) : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(context: ElnoviaContext) {
        context.lambda {
            // the state balance is restored whether or not realization succeeds
            val previousBalance = elnoviaState?.getBalance() ?: -1
            // runCatching turns any exception from realization or placement into a Result, so the
            // balance restore below still runs.
            val packageOrFailure = runCatching {
                realizeThunk(layoutThunkState.layoutThunk, viewport).apply {
                    node.place(IntOffset.Zero)
                }
            }
            // The balance is restored before the boundary state is updated or poisoned, on both
            // the success and failure paths.
            elnoviaState?.balance(previousBalance)
            packageOrFailure.onSuccess { (layoutNode, overlays) ->
                boundaryState.update(elnoviaState, layoutNode, overlays)
            }.onFailure { e ->
                val wrappedThrowable = Throwable("Error during thunk realization", e)
                ElnoviaLogger.logger.error(wrappedThrowable)
                // The same wrapped throwable is logged and stored, so the log and the poisoned
                // state carry one error.
                boundaryState.poison(wrappedThrowable)
            }
        }
    }

}
