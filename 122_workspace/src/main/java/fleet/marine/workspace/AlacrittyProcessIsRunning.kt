package fleet.marine.workspace

import fleet.protocol.run.AlacrittyProcess

/** [AlacrittyProcess.isRunning], read as a property. */
internal val AlacrittyProcess.isRunning: Boolean
  get() = isRunning()
