package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Stacks children top to bottom at x = 0 and always reports the full max constraints as its own
 * size. With unbounded constraints maxWidth or maxHeight is Infinity, which layout() rejects.
 */
@Composable
internal fun CustomLayout(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
  Layout(
    content = content,
    modifier = modifier,
    measurePolicy = MeasurePolicy { measurables, constraints ->
      // Don't constrain child views further, measure them with given constraints
      // List of measured children
      val placeables: List<Placeable> = measurables.map { measurable ->
        // Measure each children
        measurable.measure(constraints)
      }

      // Set the size of the layout as big as it can
      layout(constraints.maxWidth, constraints.maxHeight) {
        // Track the y co-ord we have placed children up to
        var yPosition = 0

        // Place children in the parent layout
        placeables.forEach { placeable ->
          // Position item on the screen
          placeable.placeRelative(x = 0, y = yPosition)

          // Record the y co-ord placed up to
          yPosition += placeable.height
        }
      }
    })
}

/**
 * Builds the gallery page from this file's source text and the example closure.
 */
fun composeLayoutExamples(): Gallery =
  gallery("Compose Layout", ElnoviaExamples.sourceCodeForFile("ComposeLayout.kt"), ComposeLayoutComposeLayoutExamplesClosure)
