/*
 * For each visible line, computes its folds and inlay layout builders and records both in
 * caller-owned maps keyed by line index. Folds come from newEditorData, while inlay builders come
 * from editorData with those folds passed in. A line index seen again overwrites its earlier
 * entries.
 */
package elnovia.ui.components.editor

import andel.intervals.Interval
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Line
import elnovia.ElnoviaContext
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.core.LayoutBuilder

internal class EditorViewInnerEditorClosure1x2x1x1x1x1(
  private val visibleLines: Sequence<Line>,
  private val linesCount: Long,
  private val newEditorData: EditorData,
  private val editorData: EditorData,
  private val collectedLineFolds: HashMap<Long, Sequence<Interval<*, Fold>>>,
  private val collectedLineInlayBuilders: HashMap<Long, List<Pair<Interval<*, Inlay>, LayoutBuilder>>>,
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(withFocusNode: ElnoviaContext) {
    for (line in visibleLines) {
      // True only when the index equals linesCount - 1; with 10 lines that is index 9. The flag
      // goes to both lookups.
      val isLastLine = line.lineIdx == linesCount - 1
      // per-line scope keyed by the line index
      withFocusNode.elnoviaState?.enterScope(line.lineIdx.hashCode())
      val lineFolds = getLineFolds(newEditorData, line, isLastLine)
      elnovia.impl.Runtime.enterScope(withFocusNode, 1630)
      val lineInlayLayoutBuildersWithFolds =
        withFocusNode.getLineInlayLayoutBuildersWithFolds(editorData, line, isLastLine, lineFolds)
      elnovia.impl.Runtime.exitScope(withFocusNode)
      // put replaces any entry already stored for this index.
      collectedLineFolds.put(line.lineIdx, lineFolds)
      collectedLineInlayBuilders.put(line.lineIdx, lineInlayLayoutBuildersWithFolds)
      // Closes the per-line scope opened at the top of the loop. Both calls are skipped when
      // elnoviaState is null.
      withFocusNode.elnoviaState?.exitScope()
    }
  }
}
