/*
 * Reports whether the stack's children are being fetched, true only while its sync state equals
 * Fetching.
 */
package fleet.workspace.debug

import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugStackEntity

internal class StackChildrenFetchingCheck(
  private val stack: DebugStackEntity,
) : () -> Boolean {
  override fun invoke(): Boolean {
    return stack.childrenSyncState == ChildrenSyncState.Fetching
  }
}
