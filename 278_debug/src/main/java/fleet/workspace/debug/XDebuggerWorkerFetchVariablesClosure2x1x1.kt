/*
 * A predicate closure that is true only while the given stack frame's children sync state equals
 * Fetching.
 */
package fleet.workspace.debug

import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugStackFrameEntity

internal class XDebuggerWorkerFetchVariablesClosure2x1x1(val stackFrame: DebugStackFrameEntity) : kotlin.Function0<Boolean> {
  override fun invoke(): Boolean  = stackFrame.childrenSyncState == ChildrenSyncState.Fetching
}
