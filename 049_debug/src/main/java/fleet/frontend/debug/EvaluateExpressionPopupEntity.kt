package fleet.frontend.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.debug.DebugVariableEntity
import fleet.common.document.LocalRangeMarker
import fleet.frontend.editor.components.EditorPopupEntity

/**
 * Editor popup that shows the result of a quick expression evaluation at its anchor.
 */
data class EvaluateExpressionPopupEntity(override val eid: EID) : EditorPopupEntity {
  companion object : EntityType<EvaluateExpressionPopupEntity>(
    EvaluateExpressionPopupEntity::class,
    ::EvaluateExpressionPopupEntity,
    EditorPopupEntity,
  ) {
    /**
     * CascadeDelete on this reference and on range ties their deletion to this popup's deletion.
     */
    val debugVariableEntityAttr = optionalRef<DebugVariableEntity>("debugVariableEntity", RefFlags.CASCADE_DELETE)
    val evaluationFailedAttr = requiredTransient<Boolean>("evaluationFailed")
    val rangeAttr = requiredRef<LocalRangeMarker>("range", RefFlags.CASCADE_DELETE)
    val cursorIndexAttr = requiredTransient<Int>("cursorIndex")
    val completeAttr = requiredTransient<Boolean>("complete")
    val initialPopupDelayPassedAttr = requiredTransient<Boolean>("initialPopupDelayPassed")
  }

  val debugVariableEntity: DebugVariableEntity? by debugVariableEntityAttr
  val evaluationFailed: Boolean by evaluationFailedAttr
  val range: LocalRangeMarker by rangeAttr
  val cursorIndex: Int by cursorIndexAttr
  val complete: Boolean by completeAttr
  val initialPopupDelayPassed: Boolean by initialPopupDelayPassedAttr
}
