/*
 * Recomputes the visual diff for a two-pane diff tab from its left and right texts. It runs a line
 * diff, takes one reader per side, and builds each side's highlight markup, gutter apply widgets
 * and interlines from those readers. Each side's interlines are positioned using the other side's
 * layout lines cache. The diff and all built parts are handed together to one change call at the
 * end.
 */
package fleet.diff.frontend

import andel.text.Text
import fleet.diff.common.DiffFragmentType
import fleet.diff.common.ijDiff
import fleet.frontend.editor.getLayout
import fleet.frontend.icons.IconKeys
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

/**
 * Called with a scope and a triple of the tab and its two texts; the scope is not used in this
 * body.
 */
internal class DiffTabEntityUpdateTabDiffClosure1x2 : suspend (CoroutineScope, Triple<DiffTab, Text, Text>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, tabAndTexts: Triple<DiffTab, Text, Text>) {
    val (tab, leftText, rightText) = tabAndTexts
    val diff = ijDiff(leftText, rightText)
    val (leftReader, rightReader) = diff.readers(leftText, rightText)
    // Both editors must already have a layout; a null layout throws here, before any change is
    // made.
    val leftLayout = tab.leftEditor.editor.getLayout()!!
    val leftLinesCache = leftLayout.linesCache
    val rightLayout = tab.rightEditor.editor.getLayout()!!
    val rightLinesCache = rightLayout.linesCache
    val leftMarkup = leftDiffMarkup(
      ourReader = leftReader,
      theirReader = rightReader,
      text = leftText
    )
    // Left widgets are built only for fragments that are neither added nor unchanged, each with
    // the applyLeft icon.
    val leftApplyWidgets = gutterWidgets(
      ourReader = leftReader,
      theirReader = rightReader,
      text = leftText,
      editor = tab.rightEditor.editor,
      filter = { it !in setOf(DiffFragmentType.ADDED, DiffFragmentType.UNCHANGED) },
      widgetBuilder = { chunk: ApplyChunk ->
        applyChunkWidget(
          chunk, icon = IconKeys.Vcs.applyLeft
        )
      }
    )
    // the captured values are passed alongside so the closure can be compared by them
    val leftInterlines = addedInterlines(
      ourReader = leftReader,
      theirReader = rightReader,
      theirLayout = rightLinesCache,
      text = leftText,
      gutterContent = elnovia.impl.Runtime.closure(
        arrayOf<Any?>(leftReader, rightReader, leftText, tab),
        DiffTabEntityUpdateTabDiffAddedInterlinesClosure1x2x1(leftReader, rightReader, leftText, tab)
      )
    )
    // Mirrors the left widgets: deleted and unchanged fragments are skipped, and each chunk gets
    // the applyRight icon.
    val rightApplyWidgets = gutterWidgets(
      ourReader = rightReader,
      theirReader = leftReader,
      text = rightText,
      editor = tab.leftEditor.editor,
      filter = { it !in setOf(DiffFragmentType.DELETED, DiffFragmentType.UNCHANGED) },
      widgetBuilder = { chunk: ApplyChunk -> applyChunkWidget(chunk, IconKeys.Vcs.applyRight) }
    )

    val rightMarkup = rightDiffMarkup(
      ourReader = rightReader,
      theirReader = leftReader,
      text = rightText
    )

    // Right interlines come from deleted fragments and are positioned using the left layout's
    // lines cache.
    val rightInterlines = deletedInterlines(
      ourReader = rightReader,
      theirReader = leftReader,
      theirLayout = leftLinesCache,
      text = rightText,
      gutterContent = elnovia.impl.Runtime.closure(
        arrayOf<Any?>(rightReader, leftReader, rightText, tab),
        DiffTabEntityUpdateTabDiffDeletedInterlinesClosure1x2x1(rightReader, leftReader, rightText, tab)
      )
    )
    // The diff and all six built parts go into a single change call.
    change(
      DiffTabEntityUpdateTabDiffClosure1x2x1(
        tab,
        diff,
        leftMarkup,
        leftInterlines,
        leftApplyWidgets,
        rightMarkup,
        rightInterlines,
        rightApplyWidgets
      )
    )
  }
}
