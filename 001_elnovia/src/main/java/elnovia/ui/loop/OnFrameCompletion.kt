package elnovia.ui.loop

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import java.util.concurrent.ConcurrentLinkedQueue

/** The callbacks waiting for the end of the frame being composed, in the order they came. */
private val pendingFrameCompletionCallbacks = ConcurrentLinkedQueue<ClosureContext.(RenderLoop.FrameInfo) -> Unit>()

/** Runs [callback] once, when the render loop has finished the frame being composed now. */
fun ElnoviaContext.onFrameCompletion(callback: ClosureContext.(RenderLoop.FrameInfo) -> Unit) {
  pendingFrameCompletionCallbacks.add(callback)
}

/** Runs and forgets the callbacks registered until now; those registered meanwhile wait for the next frame. */
internal fun runFrameCompletionCallbacks(frameInfo: RenderLoop.FrameInfo) {
  repeat(pendingFrameCompletionCallbacks.size) {
    val callback = pendingFrameCompletionCallbacks.poll() ?: return
    callback(ClosureContext, frameInfo)
  }
}
