package fleet.frontend.debug

import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugVariableEntity

// Children are either fetched or their fetch has failed
internal class EvaluateExpressionViewEvaluateExpressionPopupClosure3x2(
  private val debugVariableEntity: DebugVariableEntity
) : () -> Boolean {
  /**
   * True once loading has settled: children were fetched, or the sync state carries an error, so
   * failure also ends waiting.
   */
  override fun invoke(): Boolean =
    debugVariableEntity.childrenSyncState == ChildrenSyncState.Fetched || debugVariableEntity.childrenSyncState.hasError
}
