/*
 * Reports whether the given stack frame's children are being fetched, reading its state at each
 * call.
 */
package fleet.workspace.debug

import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugStackFrameEntity

private class StackFrameFetchingCheck(private val stackFrame: DebugStackFrameEntity) : () -> Boolean {
  override fun invoke(): Boolean {
    return stackFrame.childrenSyncState == ChildrenSyncState.Fetching
  }
}
