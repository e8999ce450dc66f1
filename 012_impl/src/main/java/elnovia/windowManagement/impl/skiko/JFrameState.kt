package elnovia.windowManagement.impl.skiko

import java.awt.Rectangle

/** What a frame looked like before it went full screen, to put back when it leaves. */
internal data class JFrameState(
  val bounds: Rectangle,
  val isVisible: Boolean,
  val isUndecorated: Boolean,
  val extendedState: Int,
)
