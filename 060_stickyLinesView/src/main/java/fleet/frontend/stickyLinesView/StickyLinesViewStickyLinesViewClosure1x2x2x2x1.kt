/*
 * Draws the sticky lines as a composable closure. It walks stickyData.namedParents in reverse and
 * gives each entry a vertical pad based on its slot. It then computes an outset from the viewport,
 * the scroll state and that pad, and draws a StickyLine unless the outset reaches a full line
 * height. Theme colors and gutter data are read once per invocation and shared by every line. Each
 * line's click handler passes its index and parent position on to onClick.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.ui.editor.GitGutterProviderEntity
import fleet.frontend.ui.editor.GutterLayout
import elnovia.Cell
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.scope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.HorizontalVirtualizationMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics

/**
 * The constructor values are captured once and passed unchanged to StickyLine or onClick. Only
 * gutterLayout and editorViewportCell are State holders, read for their current values.
 */
internal class StickyLinesViewStickyLinesViewClosure1x2x2x2x1(
  private val gutterLayout: State<GutterLayout>,

  private val stickyData: StickyData,

  private val lineHeight: Dp,

  private val stickyLinesCount: Int,

  private val editorViewportCell: State<EditorViewport>,

  private val paddingTop: Dp,

  private val focusState: (ClosureContext) -> FocusState,

  private val focusedCell: Cell<Boolean>,

  private val editorWidth: Dp,

  private val horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,

  private val approximatedCharWidth: Dp,

  private val monospacedFontMetrics: MonospacedFontMetrics,
  private val extraScroll: Int,
  private val editorModel: EditorModel,
  private val focusRequester: FocusRequester,
  private val actionContextCollector: ActionContextCollector,
) : @Composable (ElnoviaContext, State<EditorData>, State<Dp>) -> Unit {
  @Composable override fun invoke(cellConsumer: ElnoviaContext, parentDataAdjustedState: State<EditorData>, scrollYState: State<Dp>) {

    // Reading .value during composition subscribes this invocation to the state, so a new
    // EditorData recomposes with fresh theme colors.
    val parentDataAdjusted = parentDataAdjustedState.value
    // do we want to recompose on theme change
    val whitespaceColor = parentDataAdjusted.theme[ThemeKeys.editorWhitespaceIndicator]
    val tabsColor = parentDataAdjusted.theme[ThemeKeys.editorTabsText]
    // When singleOrNull yields null, gutterData still exists but carries a null git gutter
    // provider.
    val gutterData = GutterData(gutterLayout.value.width, GitGutterProviderEntity.singleOrNull()?.gitGutterProvider)

    cellConsumer.Box(propagateMinConstraints = true) {
      // After reversal the last named parent gets index 0 and so the largest otherIndex.
      // pair.first selects the row inside the layout cache, and pair.second feeds outset and
      // onClick.
      stickyData.namedParents.reversed().forEachIndexed { index, pair ->
        /*
         if stickyLinesCount == 3: index -> otherIndex = 0 -> 2, 1 -> 1, 2 -> 0
         if stickyLinesCount == 2: index -> otherIndex = 0 -> 1, 1 -> 0
         if stickyLinesCount == 1: index -> otherIndex = 0 -> 0
        */
        val otherIndex = stickyLinesCount - 1 - index
        // do i want to memo this act?
        val extraPad = lineHeight * otherIndex
        // With lineHeight 20dp and stickyLinesCount 3, index 0 gets extraPad 40dp and index 2 gets
        // 0dp. The memoized outset therefore depends on both the slot pad and the current scrollY.
        val outset = memo {
          outset(editorViewportCell, pair.second, scrollYState, paddingTop, extraPad)
        }
        // A line pushed out by lineHeight or more is not drawn. The labeled return skips only this
        // entry, and later parents are still handled.
        if (outset >= lineHeight) {
          return@forEachIndexed
        }
        // Each drawn line is composed inside scope keyed by its loop index.
        scope(index) {
          // This uses the same slot formula as otherIndex, so the layout cache matches the line's
          // pad. namedParents must not hold more than stickyLinesCount entries, or the index goes
          // negative.
          val layout = stickyData.linesCaches[stickyLinesCount - 1 - index]
          StickyLine(
            focusState = focusState,
            focusedCell = focusedCell,
            layout = layout,
            rowCst = layout.line(pair.first),
            parentData = parentDataAdjusted,
            editorWidth = editorWidth,
            horizontalVirtualizationMetrics = horizontalVirtualizationMetrics,
            approximatedCharWidth = approximatedCharWidth,
            outset = outset,
            extraPad = extraPad,
            lineHeight = lineHeight,
            gutterData = gutterData,
            monospacedFontMetrics = monospacedFontMetrics,
            whitespaceColor = whitespaceColor,
            tabsColor = tabsColor,
            onClick = {
              onClick(parentDataAdjusted, pair.second, lineHeight, stickyLinesCount, index, extraScroll, editorModel, focusRequester, actionContextCollector)
            }
          )
        }
      }
    }
  }
}
