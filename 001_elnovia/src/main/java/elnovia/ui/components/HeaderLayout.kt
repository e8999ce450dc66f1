package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext

/**
 * A layout that has [headerContent] fixed at the top and [content] displayed below it.
 *
 * ```
 * +-----------+
 * | header    |
 * +-----------+
 * | content   |
 * +-----------+
 * ```
 */
@Composable
fun <T : ElnoviaContext> T.HeaderLayout(
  headerContent: @Composable T.() -> Unit,
  modifier: Modifier = Modifier,
  content: @Composable T.() -> Unit,
) {
  Layout(
    contents = listOf<@Composable () -> Unit>({ headerContent() }, { content() }),
    modifier = modifier,
    measurePolicy = HeaderMeasurePolicy,
  )
}

private val HeaderMeasurePolicy =
  object : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(
      measurables: List<List<Measurable>>,
      constraints: Constraints,
    ): MeasureResult {
      // The header slot may be empty, in which case it takes no height, while the content slot
      // must hold exactly one child or single() throws.
      val headerMeasurable = measurables[0].singleOrNull()
      val contentMeasurable = measurables[1].single()

      // Compute the absolute intrinsic height first, because it affects the following measurements.
      val intrinsicHeaderHeight = headerMeasurable?.maxIntrinsicHeight(constraints.maxWidth) ?: 0

      // Update the content measure constraints to reduce their height accounting for the header
      // size.
      @Suppress("NAME_SHADOWING")
      val constraints =
        constraints.update(
          newMinHeight = { it - intrinsicHeaderHeight },
          newMaxHeight = { it - intrinsicHeaderHeight },
        )

      // Content is measured first because its width sets the header's width.
      val contentPlaceable = contentMeasurable.measure(constraints)
      // The header is forced to the content's width and its own intrinsic height, so a narrower
      // content makes the header narrower too.
      val headerPlaceable =
        headerMeasurable?.measure(Constraints.fixed(contentPlaceable.width, intrinsicHeaderHeight))

      val layoutWidth = contentPlaceable.width
      // Height is the content plus the header, e.g. 300 + 48 = 348, so the header's height is not
      // counted twice.
      val layoutHeight = contentPlaceable.height + (headerPlaceable?.height ?: 0)

      return layout(layoutWidth, layoutHeight) {
        headerPlaceable?.let { it.place(0, 0) }
        // The content sits directly below the header, so its top equals the header's measured
        // height, or 0 when there is no header.
        contentPlaceable.place(0, headerPlaceable?.height ?: 0)
      }
    }
  }

/**
 * These constraints with each bound passed through its function; an infinite maximum stays
 * infinite and no bound goes below 0.
 */
private fun Constraints.update(
  newMinWidth: (Int) -> Int = { it },
  newMaxWidth: (Int) -> Int = { it },
  newMinHeight: (Int) -> Int = { it },
  newMaxHeight: (Int) -> Int = { it },
): Constraints {
  val maxW = if (hasBoundedWidth) newMaxWidth(maxWidth).coerceAtLeast(0) else Constraints.Infinity
  val maxH = if (hasBoundedHeight) newMaxHeight(maxHeight).coerceAtLeast(0) else Constraints.Infinity
  return Constraints(
    minWidth = newMinWidth(minWidth).coerceIn(0, maxW),
    maxWidth = maxW,
    minHeight = newMinHeight(minHeight).coerceIn(0, maxH),
    maxHeight = maxH,
  )
}
