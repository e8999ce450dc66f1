/*
 * Picks the monospaced font metrics for the gutter: grid-aligned metrics when the editor data's
 * meta contains AlignSymbolsByGrid, and paragraph-based metrics otherwise.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.AlignSymbolsByGrid
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.gridAlignedMonospacedEditorFontMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.paragraphMonospacedEditorFontMetrics
import fleet.util.openmap.contains

internal class EditorGutterEditorGutterFontMetricsClosure3x1(private val editorData: EditorData) : @Composable (ElnoviaContext) -> MonospacedFontMetrics {
  @Composable
  override fun invoke(elnoviaContext: ElnoviaContext): MonospacedFontMetrics {
    // Only the presence of the key matters; its stored value is not read here.
    return if (editorData.meta.contains(AlignSymbolsByGrid)) {
      elnoviaContext.gridAlignedMonospacedEditorFontMetrics()
    } else {
      elnoviaContext.paragraphMonospacedEditorFontMetrics()
    }
  }
}
