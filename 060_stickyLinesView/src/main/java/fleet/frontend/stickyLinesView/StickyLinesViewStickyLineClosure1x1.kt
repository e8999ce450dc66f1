/*
 * Draws one sticky line as a row: a left gutter of fixed width, then a clickable box that fills
 * the rest of the row. The gutter uses the parent editor data with this line's own layout swapped
 * in. Inside the box, viewport widgets are split by z-index into two layers, and the editor text
 * is drawn between them.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.Composable

import andel.lines.LinesLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.onClick
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.ui.editor.EditorGutter
import fleet.frontend.ui.editor.GutterSide
import elnovia.ClosureContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.MonospacedFontMetrics

internal class StickyLinesViewStickyLineClosure1x1(
  private val parentDataAdjusted: EditorData,
  private val linesLayout: LinesLayout,
  private val focusState: (ClosureContext) -> FocusState,
  private val gutterData: GutterData,
  private val lineHeight: Dp,
  private val stickyViewport: EditorViewport,
  private val monospacedFontMetrics: MonospacedFontMetrics,
  private val editorWidth: Dp,
  private val whitespaceColor: Color,
  private val tabsColor: Color,
  private val onClick: () -> Unit,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope): Unit {
    with(rowScope) {
      val sliceEditorDataCell = run {
        // The copy swaps in linesLayout so the gutter reads this sticky slice's lines, not the
        // parent's, and the cell is remembered against both inputs.
        rememberCell(parentDataAdjusted, linesLayout) {parentDataAdjusted.copy(linesLayout = linesLayout)}
      }
      
      // The gutter is composed inside CellConsumer, so it reads the cell's current state along
      // with the focus, gutter data and line height.
      sliceEditorDataCell.CellConsumer(focusState, gutterData, lineHeight) {sliceEditorDataState ->
        val gutterExtender = gutterData.gutterExtenderProvider?.let {
          // If there is no provider, the extender stays null and the gutter gets none.
          it.provide(sliceEditorDataState)
        }
        // Min and max width are both gutterWidth, which pins the gutter to that width, while its
        // height is capped at lineHeight.
        EditorGutter(sliceEditorDataState, side = GutterSide.Left, focusState, gutterExtender, modifier = Modifier.sizeIn(minWidth = gutterData.gutterWidth,
                                                                                                                          maxWidth = gutterData.gutterWidth,
                                                                                                                          maxHeight = lineHeight))
      }
      
      // Weight 1f gives the box all the row width left after the gutter, and a click anywhere in
      // it calls onClick.
      val modifier = with(rowScope) {
        Modifier.weight(1f)
      }.onClick {
        onClick()
      }.height(stickyViewport.lineHeight)
      
      Box(modifier) {
        // widgets with a non-positive z-index are drawn under the editor content, the rest over it
        val (belowEditor, aboveEditor) = run {
          // Sorting first keeps both halves in ascending zIndex order after partition; for
          // example, zIndex -1, 3, 0 gives below [-1, 0] and above [3].
          stickyViewport.widgets.sortedBy {
            it.widgetType.zIndex
          }.partition {
            it.widgetType.zIndex <= 0
          }
        }
        val belowEditridor = run {
          belowEditor.map {
            it.content
          }
        }
        val aboveEditridor = run {
          aboveEditor.map {
            it.content
          }
        }
        for (content in run {
          belowEditridor
        }) {
          content(this)
        }
        // Box draws later children over earlier ones, so the text sits between the two widget
        // layers.
        StickyEditorContent(stickyViewport, parentDataAdjusted, monospacedFontMetrics, editorWidth, whitespaceColor, tabsColor)
        for (content in run {
          aboveEditridor
        }) {
          content(this)
        }
      }
    }
  }
}
