package elnovia.ui.loop

import androidx.compose.runtime.snapshots.Snapshot
import elnovia.Bindings
import elnovia.windowManagement.extensions.invokeLater
import elnovia.windowManagement.extensions.windowManager

/**
 * Runs [block] once the current frame is done, on the UI thread of the calling thread's window
 * manager, in a snapshot applied right after it, so the state it writes is laid out and drawn in
 * the next frame. The result of [block] (whether it changed anything) needs no handling: only
 * written state invalidates. [bindings] name the caller's place; all places share the UI thread.
 */
fun tryToInvalidateCurrentFrame(
  @Suppress("UNUSED_PARAMETER") bindings: Bindings? = null,
  block: () -> Any? = {},
) {
  windowManager().invokeLater {
    Snapshot.withMutableSnapshot { block() }
    Snapshot.sendApplyNotifications()
  }
}
