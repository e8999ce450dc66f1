/*
 * Reports whether the given suspension's children are being fetched, reading its state at each
 * call.
 */
package fleet.workspace.debug

import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugSuspensionEntity

private class SuspensionFetchingCheck(private val suspension: DebugSuspensionEntity) : () -> Boolean {
  override fun invoke(): Boolean {
    return suspension.childrenSyncState == ChildrenSyncState.Fetching
  }
}
