package elnovia.windowManagement.impl.skiko

import javax.swing.JFrame

/** The bounds, visibility, decoration and extended state of [jFrame] now. */
internal fun currentState(jFrame: JFrame): JFrameState =
  JFrameState(jFrame.bounds, jFrame.isVisible, jFrame.isUndecorated, jFrame.extendedState)
