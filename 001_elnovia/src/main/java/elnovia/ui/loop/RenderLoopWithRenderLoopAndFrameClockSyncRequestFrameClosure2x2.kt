/*
 * A stateless function object whose invoke does nothing when called.
 */
package elnovia.ui.loop

internal object RenderLoopWithRenderLoopAndFrameClockSyncRequestFrameClosure2x2 : () -> Unit {
    override fun invoke() {}
}
