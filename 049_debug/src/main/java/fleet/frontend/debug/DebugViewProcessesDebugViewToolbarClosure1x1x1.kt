package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.common.debug.DebugSessionEntity
import elnovia.ElnoviaContext

internal class DebugViewProcessesDebugViewToolbarClosure1x1x1(private val debugSession: DebugSessionEntity) : @Composable (RowScope) -> Unit {
  /**
   * The cast assumes the row scope passed in is also a ElnoviaContext, or it throws
   * ClassCastException.
   */
  @Composable override fun invoke(row: RowScope) {
    (row as ElnoviaContext).debugActionButtons(debugSession)
  }
}
