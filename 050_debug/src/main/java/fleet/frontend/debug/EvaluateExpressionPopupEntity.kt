/*
 * Describes the stored state of an editor popup that shows an expression's evaluation: the
 * resulting variable, whether evaluation failed, its source range, cursor position and progress
 * flags.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.CascadeDelete

import fleet.common.debug.DebugVariableEntity
import fleet.common.document.LocalRangeMarker
import fleet.frontend.editor.components.EditorPopupEntity

interface EvaluateExpressionPopupEntity : EditorPopupEntity {
  @CascadeDelete
  var debugVariableEntity: DebugVariableEntity?
  var evaluationFailed: Boolean

  @CascadeDelete
  var range: LocalRangeMarker
  var cursorIndex: Int
  var complete: Boolean
  var initialPopupDelayPassed: Boolean
}
