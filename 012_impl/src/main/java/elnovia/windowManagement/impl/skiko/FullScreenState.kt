package elnovia.windowManagement.impl.skiko

/** Where a window stands on its way into or out of full screen. */
internal sealed class FullScreenState {
  data object NotEntered : FullScreenState()
  data object Entering : FullScreenState()
  data class Entered(val previousJFrameState: JFrameState) : FullScreenState()
  data object Exiting : FullScreenState()
}
