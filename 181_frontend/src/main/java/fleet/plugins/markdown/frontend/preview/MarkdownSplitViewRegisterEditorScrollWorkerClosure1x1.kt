/*
 * Keeps a split view's preview scrolled to its editor by watching the editor's visible-range
 * entity and passing selection start offsets to the preview's scrollToOffset. For the first range
 * found, it runs one launched collector and one collector gated by a setting. Both run under the
 * outer collectLatest, so a new range set cancels them and starts them again.
 */
package fleet.plugins.markdown.frontend.preview

import andel.text.TextRange
import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorVisibleTextRange
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.plugins.markdown.frontend.MarkdownSettings
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MarkdownSplitViewRegisterEditorScrollWorkerClosure1x1 : suspend (CoroutineScope, MarkdownSplitViewEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, splitView: MarkdownSplitViewEntity) {
    durable {
      // Without an editor layout or editor, the query yields an empty set, and the next line
      // returns early, so nothing is collected.
      collectLatest(query { splitView.editorLayout?.editor?.let { editor -> entities(EditorVisibleTextRange.editorAttr, editor) } ?: emptySet() }) { rangeSet ->
        val range = rangeSet.firstOrNull() ?: return@collectLatest
        launch {
          collectLatest(query(MarkdownSplitViewRegisterEditorScrollWorkerClosure1x1x1x1x1x1(range))) { selection: TextRange ->
            val offset = selection.start.toInt()
            splitView.preview?.let { webView ->
              webView.scrollToOffset(offset)
            }
          }
        }
        // Scroll the preview along with the editor selection only while the setting is on.
        collectLatest(query { MarkdownSettings.isEditorSelectionFollowingEnabled() }) { isFollowingSelection ->
          if (!isFollowingSelection) return@collectLatest
          // Turning the setting off cancels this collection, because it is nested in the setting
          // collector. For example, a selection starting at 120 scrolls the preview to offset 120.
          collectLatest(query { range.selectionRange }) { selection ->
            val offset = selection.start.toInt()
            splitView.preview?.let { webView ->
              webView.scrollToOffset(offset)
            }
          }
        }
      }
    }
  }
}
