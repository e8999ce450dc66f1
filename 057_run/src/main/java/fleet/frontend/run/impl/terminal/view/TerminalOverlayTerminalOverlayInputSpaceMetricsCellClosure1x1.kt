/*
 * Produces CharacterMetrics for the space character from a composable scope. The choice depends
 * only on a Boolean memoized from the nullable editor meta state, so the result can flip between
 * the two metric kinds when that state changes.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.editor.CharacterMetrics
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.gridAlignedEditorCharacterMetrics
import elnovia.ui.components.editor.paragraphEditorCharacterMetrics

/**
 * Computes the metrics of a space character, grid-aligned if the terminal editor meta asks for it.
 */
internal class TerminalOverlayTerminalOverlayInputSpaceMetricsCellClosure1x1(
  val terminalEditorMeta: State<BoundedOpenMap<EditorData, Any>?>,
) : @Composable (ElnoviaContext) -> CharacterMetrics {
  override fun invoke(scope: ElnoviaContext) = scope.run {
    run {
      // The State itself, not its value, is passed, so the meta is read inside the memoized
      // closure.
      val alignSymbolsByGrid: Boolean =
        memo(TerminalOverlayTerminalOverlayInputSpaceMetricsCellAlignSymbolsByGridClosure1x1x1(terminalEditorMeta))

      if (alignSymbolsByGrid) {
        gridAlignedEditorCharacterMetrics(' ')
      } else {
        paragraphEditorCharacterMetrics(' ')
      }
    }
  }
}
