/*
 * Picks the metrics of a space character for the overlay input. When the terminal editor's
 * metadata map contains AlignSymbolsByGrid, grid-aligned editor metrics are used; otherwise
 * paragraph metrics are used.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State

import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.contains

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.editor.AlignSymbolsByGrid
import elnovia.ui.components.editor.CharacterMetrics
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.gridAlignedEditorCharacterMetrics
import elnovia.ui.components.editor.paragraphEditorCharacterMetrics

internal class TerminalOverlayTerminalOverlayInputSpaceMetricsCellClosure1x1(
  private val terminalEditorMeta: State<BoundedOpenMap<EditorData, Any>>,
) : @Composable (ElnoviaContext) -> CharacterMetrics {
  @Composable override fun invoke(context: ElnoviaContext): CharacterMetrics {
    // Only the key's presence is tested, never its value.
    val alignSymbolsByGrid = context.memo { terminalEditorMeta.value.contains(AlignSymbolsByGrid) }
    // The space character is measured either way, so only the metrics mode differs between the two
    // branches.
    return if (alignSymbolsByGrid) context.gridAlignedEditorCharacterMetrics(' ') else context.paragraphEditorCharacterMetrics(' ')
  }
}
