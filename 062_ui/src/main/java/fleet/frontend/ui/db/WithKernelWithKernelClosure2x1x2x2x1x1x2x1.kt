/*
 * Records, when called with a closure context and frame info, the timestamp of the captured DB as
 * the drawn value inside a shared state flow of processed timestamps.
 */
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB

import fleet.kernel.timestamp

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import elnovia.ClosureContext
import elnovia.ui.loop.RenderLoop

// Stores the timestamp of the rendered DB once a frame has completed.
internal class WithKernelWithKernelClosure2x1x2x2x1x1x2x1(
    private val processedDbTimestampsStateFlow: MutableStateFlow<ProcessedDbTimestamps>,
    private val dbToRender: DB,
) : ((ClosureContext, RenderLoop.FrameInfo) -> Unit) {
    /**
     * Neither argument is read; the frame info named it is shadowed by the update lambda's own it.
     */
    override fun invoke(onFrameCompletion: ClosureContext, it: RenderLoop.FrameInfo) {
        // update retries its copy until the compare-and-set succeeds, so concurrent writers of
        // other fields are not lost.
        processedDbTimestampsStateFlow.update {
            it.copy(drawn = dbToRender.timestamp)
        }
    }
}
