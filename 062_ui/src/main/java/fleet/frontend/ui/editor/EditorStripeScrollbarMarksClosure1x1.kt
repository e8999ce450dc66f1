/*
 * Draws the marks strip beside the editor's vertical scrollbar as a composable lambda over a
 * BoxScope. Each invocation reads a memoized scrollbar height and renders nothing while it is
 * null. Otherwise it works out a top offset and strip height in pixels from the document height
 * and paddings. It builds the strip picture through a produced cell that starts as null and shares
 * a remembered cache. It then hands that picture, caret offsets and the line layout to a content
 * closure, which is placed by a remembered measure policy.
 */
package fleet.frontend.ui.editor

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.density
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.produceCell
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorVerticalScrollbarAreaWidth
import elnovia.ui.components.editor.editorHeight
import elnovia.ui.components.editor.editorLineHeight
import elnovia.ui.core.ScrollState
import elnovia.ui.core.resourceHolder

internal class EditorStripeScrollbarMarksClosure1x1(
  private val scrollState: StateCell<ScrollState>,
  private val topScrollbarPadding: Dp,
  private val bottomScrollbarPadding: Dp,
  private val editorData: EditorData,
  private val topPadding: Dp,
  private val bottomPadding: Dp,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(box: BoxScope) {
    // The box must also be an ElnoviaContext; any other BoxScope makes this cast throw
    // ClassCastException.
    with(box as ElnoviaContext) {
      val scrollHeight: Dp? = memo(
        EditorStripeScrollbarMarksScrollHeightClosure1x1x1(scrollState, topScrollbarPadding, bottomScrollbarPadding)
      )
      if (scrollHeight != null) {
        val markup = editorData.markup
        val text = editorData.text
        val linesLayout = editorData.linesLayout
        val totalLinesHeight = linesLayout.linesHeight()
        val fullDocHeight = editorData.linesLayout.editorHeight(text, editorLineHeight())
        val primaryCaretOffset = editorData.mainCaret.primaryCaret.offset
        val carets = editorData.mainCaret.carets.map { it.offset }
        // A missing area width falls back to 0 rather than failing.
        val scrollAreaWidth = editorData.meta[EditorVerticalScrollbarAreaWidth] ?: 0

        // Requires the editor entity in meta; the non-null assertion throws if it is absent.
        val editorEntity = editorData.meta[EditorEntityKey]!!
        val stripes = EditorStripeDiff.forEditor(editorEntity)
        val themeDensity = density
        val totalHeightWithPadding = topPadding + fullDocHeight + bottomPadding
        // Strict comparison: a document exactly as tall as the scrollbar takes the scaled branch,
        // which then yields the unscaled values anyway.
        val noScroll = totalHeightWithPadding < scrollHeight
        // When the document overflows, the paddings are scaled down to the scrollbar height
        val (yTop, stripesHeight) = with(themeDensity) {
          if (noScroll) {
            topPadding.roundToPx() to fullDocHeight.roundToPx()
          }
          else {
            // Example: paddings of 10dp each, 980dp document, 500dp scrollbar; total 1000dp, so
            // each padding becomes 5dp and the strip gets 490dp.
            val topSpaceHeight = scrollHeight * (topPadding / totalHeightWithPadding)
            val bottomSpaceHeight = scrollHeight * (bottomPadding / totalHeightWithPadding)
            val replicationHeight = scrollHeight - bottomSpaceHeight - topSpaceHeight
            topSpaceHeight.roundToPx() to replicationHeight.roundToPx()
          }
        }
        val theme = box.theme
        // Kept across recompositions and passed to the producer, so it outlives each produced
        // picture.
        val paintCache = remember { HashMap<Any, Any>() }


        val density = LocalDensity.current

        val diffStripeWidth = with(themeDensity) { 2.dp.roundToPx() }
        val stripeLeftPadding = with(themeDensity) { 4.dp.roundToPx() }
        // Starts as null, so the picture read below can be null until the first value is produced.
        val stripePicThunk = produceCell(
          scrollAreaWidth, stripesHeight, density, noScroll, stripes, paintCache,
          theme, text, linesLayout, diffStripeWidth, totalLinesHeight, markup,
          initialValue = null,
          produce = EditorStripeScrollbarMarksStripePicThunkClosure1x1x1x1(
            scrollAreaWidth,
            stripesHeight,
            density,
            noScroll,
            stripes,
            linesLayout,
            markup,
            paintCache,
            text,
            totalLinesHeight,
            diffStripeWidth,
            theme,
            stripeLeftPadding,
          ),
        )
        val currentLineStripeColor = theme[ThemeKeys.editorText]

        val stripePic = stripePicThunk.read()
        resourceHolder(stripePic)
        val content = EditorStripeScrollbarMarksClosure1x1x1x1(
          themeDensity,
          scrollAreaWidth,
          stripesHeight,
          stripePic,
          linesLayout,
          primaryCaretOffset,
          currentLineStripeColor,
          stripeLeftPadding,
          totalLinesHeight,
          carets,
        )
        // The policy is rebuilt only when the offset, width or strip height change.
        val measurePolicy = remember(yTop, scrollAreaWidth, stripesHeight) {
          EditorStripeSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
            EditorStripeScrollbarMarksClosure1x1x1x2x1(scrollAreaWidth, stripesHeight, yTop)
          )
        }
        Layout(content = content, measurePolicy = measurePolicy)
      }
    }
  }
}
