/*
 * Bundles the AST, foldable regions and a closed syntax highlighter that the editor works from.
 */
package fleet.frontend.editor

import andel.intervals.IntervalsQuery
import andel.lines.Fold

import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.close
import elnovia.model.components.editor.emptySyntaxHighlighter

/**
 * Syntax data used by the editor.
 */
data class SyntaxEditorData(
  val ast: Any?,
  val foldableRegions: IntervalsQuery<Long, Fold>,
  val closedSyntaxHighlighter: ClosedSyntaxHighlighter<*>
) {
  companion object {
    /**
     * Empty is a default with no AST, no fold regions, and the empty highlighter closed over null.
     */
    val Empty = SyntaxEditorData(
      ast = null,
      foldableRegions = IntervalsQuery.empty(),
      closedSyntaxHighlighter = emptySyntaxHighlighter.close(null)
    )
  }
}
