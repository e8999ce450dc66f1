/*
 * Draws one sticky line as a row: a fixed-width gutter on the left, then a text area that fills
 * the rest of the width. The gutter is drawn from editor data held in a remembered cell, which is
 * built from the parent data and the lines layout. The text area uses the parent data directly.
 * Inside the text area, the viewport's widgets are sorted and split into two groups, and they are
 * drawn in the order: low widgets, editor text, high widgets. Clicking the text area calls the
 * supplied onClick.
 */
package fleet.frontend.stickyLinesView

import andel.lines.LinesLayout
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Box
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
import elnovia.ui.components.editor.HorizontalVirtualizationMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics

/**
 * Renders a single sticky line row, composed of the gutter section and the text section.
 */
internal class StickyLinesViewStickyLineClosure1x1(
    private val parentDataAdjusted: EditorData,
    private val linesLayout: LinesLayout,
    private val focusState: ClosureContext.() -> FocusState,
    private val gutterData: GutterData,
    private val lineHeight: Dp,
    private val stickyViewport: EditorViewport,
    private val monospacedFontMetrics: MonospacedFontMetrics,
    private val editorWidth: Dp,
    private val horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
    private val whitespaceColor: Color,
    private val tabsColor: Color,
    private val onClick: () -> Unit
) : @Composable (RowScope) -> Unit {

    @Composable override fun invoke(scope: RowScope) {
        // Making RowScope the receiver is what lets Modifier.weight give the text box the width
        // left after the gutter.
        scope.apply {

            // The cell is remembered, so the slice closure is not recreated on every
            // recomposition.
            val sliceEditorDataCell = rememberCell(
                StickyLinesViewStickyLineSliceEditorDataCellClosure1x1x1(parentDataAdjusted, linesLayout)
            )

            // The extender is built from the sliced data given to the gutter. It is null when
            // gutterData has no provider, and the gutter then gets no extender.
            CellConsumer(sliceEditorDataCell) { slicedEditorData ->
                val gutterExtender = gutterData.gutterExtenderProvider?.let { provider -> with(provider) { provide(slicedEditorData) } }
                // minWidth and maxWidth are both the gutter width, which pins the width exactly.
                // Height is only capped at lineHeight, not forced to it.
                EditorGutter(
                    editorData = slicedEditorData,
                    side = GutterSide.Left,
                    focusState = focusState,
                    extender = gutterExtender,
                    modifier = Modifier
                        .sizeIn(
                            minWidth = gutterData.gutterWidth,
                            maxHeight = lineHeight,
                            maxWidth = gutterData.gutterWidth
                        )
                )
            }

            // The row height comes from stickyViewport.lineHeight, not the lineHeight field that
            // caps the gutter, so the two heights only match when those values agree.
            Box(modifier = Modifier
                .weight(1f)
                .onClick(onClick = StickyLinesViewStickyLineClosure1x1x2(onClick))
                .height(stickyViewport.lineHeight),
                content = {
                    // Widgets with a non-positive z-index are drawn below the editor text, the rest above it
                    val (widgetsBelowEditor, widgetsAboveEditor) = stickyViewport.widgets
                        .sortedWith(StickyLinesViewStickyLineInvokeInlinedSortedByClosure1x1x3x1())
                        .partition { it.widgetType.zIndex <= 0 }
                        .run { first.map { it.content } to second.map { it.content } }

                    for (widgetLayout in widgetsBelowEditor) {
                        // partition keeps the sorted order within each group, and Box stacks
                        // children in call order, so a later widget here is drawn over an earlier
                        // one.
                        widgetLayout(this@Box)
                    }

                    StickyEditorContent(
                        stickyViewport = stickyViewport,
                        editorData = parentDataAdjusted,
                        monospacedFontMetrics = monospacedFontMetrics,
                        editorWidth = editorWidth,
                        horizontalVirtualizationMetrics = horizontalVirtualizationMetrics,
                        whitespaceColor = whitespaceColor,
                        tabsColor = tabsColor,
                    )

                    for (widgetLayout in widgetsAboveEditor) {
                        // These widgets are composed after StickyEditorContent, so they overlay
                        // the text.
                        widgetLayout(this@Box)
                    }
                })
        }

    }
}
