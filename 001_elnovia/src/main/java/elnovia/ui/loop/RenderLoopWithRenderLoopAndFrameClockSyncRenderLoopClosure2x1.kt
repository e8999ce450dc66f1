/*
 * Exposes a render loop's frames by handing out its shared frame flow as a read-only Flow, and
 * shuts the loop down through stopAndJoin. Shutdown runs three stages in order: it cancels the
 * loop job, runs a stop closure on the window manager, then cancels the drainable dispatcher.
 */
package elnovia.ui.loop

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

import elnovia.Elnovia
import elnovia.ui.platform.DrainableCoroutineDispatcher
import elnovia.windowManagement.api.EventHandlerRegistration
import elnovia.windowManagement.api.WindowManager

class RenderLoopWithRenderLoopAndFrameClockSyncRenderLoopClosure2x1 internal constructor(
    private val sharedFrames: MutableSharedFlow<RenderLoop.FrameInfo>,
    private val renderLoopJob: CompletableJob,
    private val windowManager: WindowManager,
    private val drainableDispatcher: DrainableCoroutineDispatcher,
    private val registration: EventHandlerRegistration,
    private val elnovia: Elnovia
) : RenderLoop {

    override val framesFlow: Flow<RenderLoop.FrameInfo>
        get() = sharedFrames

    /**
     * NonCancellable lets all three stages finish even if the caller's coroutine is already
     * cancelled. Each stage waits for the one before it, so the dispatcher is cancelled only after
     * the window-manager call returns.
     */
    override suspend fun stopAndJoin() = withContext(NonCancellable) {
        renderLoopJob.cancelAndJoin()
        windowManager.invokeAndWait(RenderLoopWithRenderLoopAndFrameClockSyncRenderLoopStopAndJoinClosure2x1x2x1(registration, elnovia))
        drainableDispatcher.cancelAndJoin()
    }
}
