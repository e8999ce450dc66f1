/*
 * Viewport callback that keeps an editor's rendered text range matched to the visible text chunks,
 * from the first chunk's start to the last chunk's end.
 */
package fleet.frontend.ui.editor

import andel.text.TextRange

import fleet.common.document.EditorEntity
import fleet.frontend.editor.renderedTextRangeFlow
import fleet.frontend.editor.updateRenderedTextRange
import fleet.kernel.plugins.PluginScope

import elnovia.ui.components.editor.EditorViewport

internal class EditorEntityViewEditorDataClosure3x1(private val dbEditor: EditorEntity, private val pluginScope: PluginScope) : (EditorViewport, Any) -> Unit {
  override fun invoke(editorViewPort: EditorViewport, unused: Any) {
    val ranges = editorViewPort.textChunks.values.firstOrNull()?.start to editorViewPort.textChunks.values.lastOrNull()?.end
    // With no chunks, either end is null and the callback returns without updating.
    val range = TextRange(ranges.first ?: return, ranges.second ?: return)
    // The plugin-scope update is skipped when the range is unchanged.
    if (dbEditor.renderedTextRangeFlow?.value != range) {
      dbEditor.updateRenderedTextRange(pluginScope, range)
    }
  }
}
