/*
 * Reports whether the suspension's stacks are being fetched, true only while its sync state equals
 * Fetching.
 */
package fleet.workspace.debug

import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugSuspensionEntity

internal class StacksFetchingCheck(
  private val suspension: DebugSuspensionEntity,
) : () -> Boolean {
  override fun invoke(): Boolean {
    return suspension.childrenSyncState == ChildrenSyncState.Fetching
  }
}
