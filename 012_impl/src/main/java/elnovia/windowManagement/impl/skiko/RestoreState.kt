package elnovia.windowManagement.impl.skiko

/**
 * Gives the frame of [window] back the decoration, bounds, extended state and visibility of [state];
 * the decoration can only change while the frame is not displayable.
 */
internal fun restoreState(window: AwtSkikoWindow, state: JFrameState) {
  val jFrame = window.jFrame
  if (jFrame.isUndecorated != state.isUndecorated) {
    if (jFrame.isDisplayable) jFrame.dispose()
    jFrame.isUndecorated = state.isUndecorated
  }
  jFrame.bounds = state.bounds
  jFrame.extendedState = state.extendedState
  jFrame.isVisible = state.isVisible
}
