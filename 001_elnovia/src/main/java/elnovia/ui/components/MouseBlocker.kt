package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isOutOfBounds
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntSize
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.ui.core.EmptyLayoutThunk
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.emitLayout
import elnovia.ui.core.hasLayoutEmissionStack
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.mouseBlocker(content: @Composable (ElnoviaContext.() -> Unit)? = null) {
  // With no content given, an empty layout fills the maximum constraints so the blocker still
  // covers the whole area.
  val fillMax: @Composable ElnoviaContext.() -> Unit = fillMax@{
      // Outside an elnovia layout root (in a window that Compose lays out) a Compose box fills the area.
      if (!hasLayoutEmissionStack) return@fillMax androidx.compose.foundation.layout.Box(Modifier.fillMaxSize())
      val id = ID()
      emitLayout(
          LayoutBuilder(id) { constraints ->
              EmptyLayoutThunk(
                  id,
                  IntSize(constraints.maxWidth, constraints.maxHeight),
                  constraints
              )
          }
      )
    }
  withModifier(Modifier.mouseBlocker(), content ?: fillMax)
}

fun Modifier.mouseBlocker(): Modifier {
  return this.pointerInput(Unit) {
    awaitPointerEventScope {
        // Runs for the node's lifetime; it consumes only changes inside bounds plus touch padding,
        // so pointer input outside that area is left alone. A press that a view inside took (consumed) leaves its moves
        // and release to that view: Compose's onClick reads them after this pass and drops a click whose release is consumed.
        var taken = false
        while (true) {
            val event = awaitPointerEvent()
            if (event.type == PointerEventType.Press) taken = event.changes.all { it.isConsumed }
            event.changes
                .filter { !it.isOutOfBounds(size, extendedTouchPadding) && !(taken && it.previousPressed) }
                .forEach { it.consume() }
        }
    }
  }
}
