/*
 * Scrolls a split view's markdown preview to match its editor. For the first visible-range entity
 * of the editor, a launched coroutine follows the start of the visible range. Meanwhile the outer
 * collector follows the start of the selection, but only while the follow-selection setting is
 * enabled.
 */
package fleet.plugins.markdown.frontend.preview

import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorVisibleTextRange
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.plugins.markdown.frontend.MarkdownSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MarkdownSplitViewRegisterEditorScrollWorkerClosure1x1: suspend (CoroutineScope, MarkdownSplitViewEntity) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope, splitView: MarkdownSplitViewEntity) {
    val rangesQuery = query {
      // A missing editor layout or editor gives an empty set, so nothing is scrolled.
      splitView.editorLayout?.editor?.let { editor -> entities(EditorVisibleTextRange.editorAttr, editor) } ?: emptySet()
    }
    // Only the first range entity is used; when there is none, this round does nothing.
    collectLatest(rangesQuery) { ranges ->
      val range = ranges.firstOrNull() ?: return@collectLatest
      // Scroll the preview along with the editor's visible range
      launch {
        collectLatest(query { range.visibleTextRange }) { visibleRange ->
          val offset = visibleRange.start.toInt()
          splitView.preview?.let {
            scrollToOffset(it, offset)
          }
        }
      }
      // Also follow the selection while the setting is enabled
      collectLatest(query { MarkdownSettings.isEditorSelectionFollowingEnabled() }) { isEnabled ->
        if (isEnabled) {
          collectLatest(query { range.selectionRange }) { selection ->
            val offset = selection.start.toInt()
            splitView.preview?.let {
              scrollToOffset(it, offset)
            }
          }
        }
      }
    }
  }
}
