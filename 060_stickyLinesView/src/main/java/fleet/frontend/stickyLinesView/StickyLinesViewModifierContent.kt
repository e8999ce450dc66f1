/*
 * Renders the sticky lines' content inside a modifier scope. It works out the editor width and
 * font metrics, converts them into pixel-based horizontal virtualization metrics, and hands
 * everything to a cell consumer driven by the adjusted editor data and the vertical scroll. The
 * focus requester and action context collector come from the caller, which also puts them on the
 * modifier chain, so this content and the surrounding node share one instance of each.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp

import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.density
import fleet.frontend.ui.editor.GutterLayout

import elnovia.Cell
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.memo
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.HorizontalVirtualizationMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics

/**
 * Holds every value the sticky lines need so that invoke can forward them unchanged; the instance
 * is itself the composable passed as modifier content.
 */
internal class StickyLinesViewModifierContent(
  private val editorViewportCell: State<EditorViewport>,
  private val parentDataAdjustedCell: ComposeCell<EditorData>,
  private val scrollYCell: ComposeCell<Dp>,
  private val gutterLayout: State<GutterLayout>,
  private val stickyData: StickyData,
  private val lineHeight: Dp,
  private val stickyLinesCount: Int,
  private val paddingTop: Dp,
  private val focusState: (ClosureContext) -> FocusState,
  private val focusedCell: Cell<Boolean>,
  private val extraScroll: Int,
  private val editorModel: EditorModel,
  private val focusRequester: FocusRequester,
  private val actionContextCollector: ActionContextCollector,
) : @Composable (ElnoviaContext) -> Unit {

  /**
   * Width and font metrics are read first because both the virtualization metrics and the consumer
   * closure depend on them.
   */
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    // The width comes from a closure whose only listed value is editorViewportCell, and the result
    // is memoized on the context.
    val editorWidth: Dp = withModifier.memo(
      Runtime.closure(arrayOf<Any?>(editorViewportCell),
                      StickyLinesViewStickyLinesViewEditorWidthClosure1x2x2x2x1(editorViewportCell))
    )
    // The font metrics closure captures no values, so its value array is empty.
    val monospacedFontMetrics: MonospacedFontMetrics = withModifier.memo(
      Runtime.closure(arrayOf<Any?>(), StickyLinesViewStickyLinesViewMonospacedFontMetricsClosure1x2x2x2x1)
    )
    // The character width stays in Dp here and is converted to pixels below with the current
    // density.
    val approximatedCharWidth = monospacedFontMetrics.charWidth
    val density = withModifier.density
    // Dp values become pixels through the context density: a 400.dp editor at density 2 gives
    // roundToPx 800, and a 7.5.dp character gives 15f. The first argument is fixed at 0f.
    val horizontalVirtualizationMetrics = HorizontalVirtualizationMetrics(
      0f,
      with(density) { editorWidth.roundToPx() },
      with(density) { approximatedCharWidth.toPx() }
    )
    // The consumer is driven by parentDataAdjustedCell and scrollYCell. The closure's value array
    // lists the same sixteen values, in the same order, as its constructor, so adding a parameter
    // means updating both lists.
    withModifier.CellConsumer(
      parentDataAdjustedCell,
      scrollYCell,
      Runtime.closure(
        arrayOf<Any?>(gutterLayout,
                      stickyData,
                      lineHeight,
                      stickyLinesCount,
                      editorViewportCell,
                      paddingTop,
                      focusState,
                      focusedCell,
                      editorWidth,
                      horizontalVirtualizationMetrics,
                      approximatedCharWidth,
                      monospacedFontMetrics,
                      extraScroll,
                      editorModel,
                      focusRequester,
                      actionContextCollector),
        StickyLinesViewStickyLinesViewClosure1x2x2x2x1(gutterLayout,
                                                       stickyData,
                                                       lineHeight,
                                                       stickyLinesCount,
                                                       editorViewportCell,
                                                       paddingTop,
                                                       focusState,
                                                       focusedCell,
                                                       editorWidth,
                                                       horizontalVirtualizationMetrics,
                                                       approximatedCharWidth,
                                                       monospacedFontMetrics,
                                                       extraScroll,
                                                       editorModel,
                                                       focusRequester,
                                                       actionContextCollector)
      )
    )
  }
}
