/*
 * Wraps an EditorVisibleTextRange as a function returning its visible text range at each call.
 */
package fleet.plugins.markdown.frontend.preview

import andel.text.TextRange
import fleet.common.document.EditorVisibleTextRange

internal class MarkdownSplitViewRegisterEditorScrollWorkerClosure1x1x1x1x1x1(private val range: EditorVisibleTextRange) : () -> TextRange {
  override fun invoke(): TextRange {
    return range.visibleTextRange
  }
}
