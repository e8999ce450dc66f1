/*
 * Renders a stack of sticky editor lines as a composable closure. It first derives the editor
 * width and font metrics and turns them into pixel-based horizontal virtualization metrics. It
 * then consumes the adjusted editor data and vertical scroll cells. Inside that consumer it reads
 * theme colours and gutter data once, then places each named parent from stickyData in a Box,
 * computing a padding and an outset per line before deciding whether to draw it. Each enterScope
 * call is matched by an exitScope around its memo or composed call.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.density
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.ui.editor.GitGutterProviderEntity
import fleet.frontend.ui.editor.GutterLayout
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.memo
import elnovia.scope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.HorizontalVirtualizationMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics

/**
 * State and cell fields are read only inside invoke and its nested closures, never in the
 * constructor.
 */
internal class StickyLinesViewStickyLinesViewClosure1x2x2x2(
  private val editorViewportCell: State<EditorViewport>,
  private val parentDataAdjustedCell: ComposeCell<EditorData>,
  private val scrollYCell: ComposeCell<Dp>,
  private val gutterLayout: State<GutterLayout>,
  private val stickyData: StickyData,
  private val lineHeight: Dp,
  private val stickyLinesCount: Int,
  private val paddingTop: Dp,
  private val focusState: ClosureContext.() -> FocusState,
  private val extraScroll: Int,
  private val editorModel: EditorModel,
  private val focusRequester: FocusRequester,
  private val actionContextCollector: ActionContextCollector,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 9)
    // Editor width comes from the viewport cell through a memoized closure; the array lists the
    // same value the closure captures.
    val editorWidth: Dp = context.memo(
      Runtime.closure(
        arrayOf<Any?>(editorViewportCell),
        StickyLinesViewStickyLinesViewEditorWidthClosure1x2x2x2x1(editorViewportCell)
      )
    )
    Runtime.exitScope(context)
    Runtime.enterScope(context, 11)
    val monospacedFontMetrics: MonospacedFontMetrics = context.memo(
      Runtime.closure(arrayOf<Any?>(), StickyLinesViewStickyLinesViewMonospacedFontMetricsClosure1x2x2x2x1)
    )
    Runtime.exitScope(context)
    val approximatedCharWidth = monospacedFontMetrics.charWidth
    // Editor width is rounded to whole pixels, while the character width stays a fractional pixel
    // value.
    val horizontalVirtualizationMetrics = with(context.density) {
      HorizontalVirtualizationMetrics(
        0f,
        editorWidth.roundToPx(),
        approximatedCharWidth.toPx()
      )
    }
    Runtime.enterScope(context, 14)
    // The lambda receives the current states of both cells, and everything below reads data and
    // scroll from those states rather than from the cells.
    context.CellConsumer(
      parentDataAdjustedCell,
      scrollYCell,
      Runtime.closure(
        arrayOf<Any?>(
          gutterLayout,
          stickyData,
          lineHeight,
          stickyLinesCount,
          editorViewportCell,
          paddingTop,
          focusState,
          editorWidth,
          horizontalVirtualizationMetrics,
          approximatedCharWidth,
          monospacedFontMetrics,
          extraScroll,
          editorModel,
          focusRequester,
          actionContextCollector
        )
      ) { parentDataAdjustedState, scrollYState ->
        val parentDataAdjusted = parentDataAdjustedState.value
        // Both colours come from the adjusted data's theme and are shared by every sticky line
        // drawn in this pass.
        val indicatorsColor = parentDataAdjusted.theme[ThemeKeys.editorWhitespaceIndicator]
        val tabsTextColor = parentDataAdjusted.theme[ThemeKeys.editorTabsText]
        val gutterWidth = gutterLayout.value.width
        // When singleOrNull yields null, gitGutterProvider is null and GutterData is built with
        // only the gutter width.
        val gitGutterProvider = GitGutterProviderEntity.singleOrNull()?.gitGutterProvider
        val gutterData = GutterData(gutterWidth, gitGutterProvider)
        // propagateMinConstraints passes the Box's minimum constraints on to each StickyLine
        // child.
        Box(
          propagateMinConstraints = true,
          content = Runtime.closure(
            arrayOf<Any?>(
              stickyData,
              lineHeight,
              stickyLinesCount,
              editorViewportCell,
              scrollYState,
              paddingTop,
              focusState,
              parentDataAdjusted,
              editorWidth,
              horizontalVirtualizationMetrics,
              approximatedCharWidth,
              gutterData,
              monospacedFontMetrics,
              indicatorsColor,
              tabsTextColor,
              extraScroll,
              editorModel,
              focusRequester,
              actionContextCollector
            )
          ) {
            // Parents are walked in reverse, so earlier indices get more padding. With
            // stickyLinesCount 3, index 0 gets extraPad 2 × lineHeight and cache 2, while index 2
            // gets extraPad 0 and cache 0. Indices stay in range only while namedParents has no
            // more entries than stickyLinesCount.
            stickyData.namedParents.reversed().forEachIndexed { index, namedParent ->
              val extraPad: Dp = lineHeight * (stickyLinesCount - 1 - index)
              Runtime.enterScope(this, 12)
              // The outset depends on the viewport, this parent, the scroll state, the top padding
              // and extraPad, all listed as the memo's captured values.
              val outset: Dp = memo(
                Runtime.closure(
                  arrayOf<Any?>(editorViewportCell, namedParent, scrollYState, paddingTop, extraPad),
                  StickyLinesViewStickyLinesViewOutsetClosure1x2x2x2x1x1x1x1(
                    editorViewportCell,
                    namedParent,
                    scrollYState,
                    paddingTop,
                    extraPad
                  )
                )
              )
              Runtime.exitScope(this)
              // a line pushed out by at least its own height is not drawn
              if (outset < lineHeight) {
                scope(index) {
                  // The cache is picked with the same stickyLinesCount - 1 - index that set
                  // extraPad, so a line's layout matches its vertical slot.
                  val linesLayout = stickyData.linesCaches[stickyLinesCount - 1 - index]
                  Runtime.enterScope(this, 13)
                  // The parent's first value is converted to Long to look up its line in the
                  // chosen cache. The trailing closure receives index and extraScroll along with
                  // the editor model, focus requester and action collector.
                  StickyLine(
                    focusState,
                    linesLayout,
                    linesLayout.line(namedParent.first.toLong()),
                    parentDataAdjusted,
                    editorWidth,
                    horizontalVirtualizationMetrics,
                    approximatedCharWidth,
                    outset,
                    extraPad,
                    lineHeight,
                    gutterData,
                    monospacedFontMetrics,
                    indicatorsColor,
                    tabsTextColor,
                    StickyLinesViewStickyLinesViewClosure1x2x2x2x1x1x1x1x1(
                      parentDataAdjusted,
                      namedParent,
                      lineHeight,
                      stickyLinesCount,
                      index,
                      extraScroll,
                      editorModel,
                      focusRequester,
                      actionContextCollector
                    )
                  )
                  Runtime.exitScope(this)
                }
              }
            }
          }
        )
      }
    )
    Runtime.exitScope(context)
  }
}
