/*
 * Fills a paragraph builder with the FPS legend: a heading, one line of rounded average FPS for
 * each window, then one line for each phase name in that phase's own text style.
 */
package elnovia.ui.core

import fleet.compose.theme.text.styledText
import kotlin.math.roundToInt
import org.jetbrains.skia.paragraph.ParagraphBuilder
import org.jetbrains.skia.paragraph.TextStyle

internal class RenderMetricsFpsCounterParagraphClosure1x1x1x1x1(
  private val textStyle: TextStyle,
  private val renderPerfMetrics: RenderPerfMetrics,
  private val reconcileTextStyle: TextStyle,
  private val paintingTextStyle: TextStyle,
  private val layoutTextStyle: TextStyle,
) : (ParagraphBuilder) -> Unit {
  override fun invoke(builder: ParagraphBuilder) {
    builder.styledText("Each bar is one elnovia reconciliation cycle\n", textStyle)
    // toSortedMap orders window ids, so the lines keep a stable order between frames. An empty map
    // adds no lines.
    renderPerfMetrics.averageFpsPerWindow().toSortedMap().forEach { (id, fps) ->
      builder.styledText(
        "FPS for windowId: $id: ${fps.roundToInt()}\n",
        textStyle,
      )
    }
    builder.styledText("Reconcile\n", reconcileTextStyle)
    builder.styledText("Painting\n", paintingTextStyle)
    builder.styledText("Layout\n", layoutTextStyle)
  }
}
