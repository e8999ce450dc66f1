/*
 * Draws an inspector layer over composed content when it is enabled. uiInspectorOverlay nests two
 * layers: the focus-loop layer wraps the navigation layer, which wraps the real content.
 * debugOverlay places each layer's drawing in a box sized to match the content and stacked above
 * it. Each layer reads its own flag from the model and draws nothing while that flag is off. The
 * content is still composed either way.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePhysicalPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toRect
import androidx.compose.ui.unit.toSize
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.density
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.scope
import org.jetbrains.skia.impl.use

@Composable
internal fun ElnoviaContext.uiInspectorOverlay(
  isEnabled: Boolean,
  model: UIInspectorModel,
  builder: @Composable ElnoviaContext.() -> Unit,
) {
  // When disabled, builder runs directly with no wrapping Boxes, so the content's layout is
  // unchanged.
  if (isEnabled) {
    focusLoopOverlay(model, builder = {
      navigationOverlay(model, builder)
    })
  }
  else builder()
}

@Composable
private fun ElnoviaContext.focusLoopOverlay(
  model: UIInspectorModel,
  builder: @Composable ElnoviaContext.() -> Unit,
) {
  debugOverlay(builder) {
    // Returning early leaves the overlay Box empty, but the content underneath is still composed.
    if (!read(model.isHighlightingFocusLoopEnabled)) return@debugOverlay
    val focusLoopState = memo { focusLoopStateFor(model) }

    highlightFocusNodeRepresentation(focusLoopState.current, Color.Red)
    // Current focus rects are red and loop rects are green; each loop entry gets its own scope
    // keyed by its index.
    focusLoopState.loop.forEachIndexed { index, representation ->
      scope(index) {
        highlightFocusNodeRepresentation(representation, Color.Green)
      }
    }
    // The sequence is current, loop[0], loop[1], and so on, so zipWithNext pairs each step with
    // the next. A loop of two entries yields (current, loop[0]) and (loop[0], loop[1]).
    sequence {
      yield(focusLoopState.current)
      yieldAll(focusLoopState.loop)
    }.zipWithNext().forEachIndexed { index, (sources, destinations) ->
      scope(index) {
        // Every rect in a step points to every rect in the next step, so 2 source rects and 3
        // destination rects give 6 arrows.
        sources.flatMap { source -> destinations.map { source to it } }.forEachIndexed { arrowIndex, (source, destination) ->
          scope(arrowIndex) {
            // The density scope supplies toDpRect, turning pixel rects into the Dp rects that
            // arrow expects.
            with(density) {
              arrow(source.toRect().toDpRect(), destination.toRect().toDpRect())
            }
          }
        }
      }
    }
  }
}

@Composable
private fun ElnoviaContext.navigationOverlay(
  model: UIInspectorModel,
  builder: @Composable ElnoviaContext.() -> Unit,
) {
  debugOverlay(builder) {
    if (!read(model.isHighlightingLayoutRectEnabled)) return@debugOverlay
    highlightedRect(model)

    // Filled by onGloballyPositioned and read only when a click happens. It is still null if a
    // click comes before the first layout.
    val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    val density = this.density
    Box(
      modifier = Modifier
        .matchParentSize()
        .onGloballyPositioned { coordinates.value = it }
        .clickable { density.navigate(model, coordinates.value) },
    )
  }
}

@Composable
private fun ElnoviaContext.highlightedRect(
  model: UIInspectorModel,
) {
  // Yields null when there is no highlighted rect or the flag is off, and the elvis return then
  // draws nothing.
  val highlightedRect = memo {
    val rect = read(model.state).highlightedRect
    if (rect == null || !read(model.isHighlightingLayoutRectEnabled)) null
    else rect
  } ?: return

  val color = Color.Blue
  val density = LocalDensity.current
  // The size is converted from pixels to Dp for size(), while offset takes the pixel topLeft as it
  // is.
  val rect = density.toDpSize(highlightedRect.size.toSize())
  Box(
    modifier = Modifier
      .offset { highlightedRect.topLeft }
      .size(rect)
      .background(color.copy(0.2f))
      .border(1.dp, color.copy(0.8f)),
  )
}

@Composable
private fun ElnoviaContext.highlightFocusNodeRepresentation(
  representation: Set<IntRect>,
  color: Color,
) {
  // Each rect gets its own wrapping Box, so every offset is measured from the same origin.
  for (rect in representation) {
    Box {
      val density = LocalDensity.current
      val boxSize = density.toDpSize(rect.size.toSize())
      Box(
        modifier = Modifier
          .offset { rect.topLeft }
          .background(color.copy(0.3f))
          .then(
            Modifier
              .border(width = 1.dp, color = color.copy(0.8f))
              .size(boxSize),
          ),
      )
    }
  }
}


@Composable
private fun ElnoviaContext.arrow(source: DpRect, destination: DpRect) {
  val options = BoxOptions(strokeWidth = 4.dp)
  val density = LocalDensity.current
  val curve = memo { boxToBoxArrow(source, destination, options) }
  Spacer(
    modifier = Modifier.drawBehind {
      drawIntoCanvas { canvas ->
        curve.asPath(density).use { path ->
          val paint = Paint().apply {
            color = Color.Black
            // The raw Dp number is used as the stroke width, so 4.dp gives a width of 4.
            strokeWidth = options.strokeWidth.value
          }
          // The arrow head is filled, the curve itself is stroked
          curve.arrowHead(density).use {
            canvas.drawPath(it.asComposePath(), paint)
          }
          // Stroke mode is switched on only after the head is drawn. If this line moved above the
          // head's drawPath, the head would be outlined instead of filled.
          paint.asFrameworkPaint().setStroke(true)
          canvas.drawPath(path.asComposePath(), paint)
        }
      }
    },
  )
}

@Composable
private fun ElnoviaContext.debugOverlay(
  builder: @Composable ElnoviaContext.() -> Unit,
  overlayBuilder: @Composable BoxScope.() -> Unit,
) {
  // The overlay Box is composed after builder, so it draws on top. matchParentSize makes it cover
  // exactly the content's bounds.
  Box(propagateMinConstraints = true) {
    builder()
    Box(
      modifier = Modifier.matchParentSize(),
    ) {
      overlayBuilder()
    }
  }
}
