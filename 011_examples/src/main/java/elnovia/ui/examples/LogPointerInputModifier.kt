package elnovia.ui.examples

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Prints the type of every pointer event that reaches this element, prefixed by [label]; with
 * [requireExclusiveInboundPointerEvents] the element also consumes the events it logs.
 */
fun Modifier.logPointerInput(label: String, requireExclusiveInboundPointerEvents: Boolean = false): Modifier =
  pointerInput(label, requireExclusiveInboundPointerEvents) {
    awaitPointerEventScope {
      while (true) {
        val event = awaitPointerEvent()
        println("$label: ${event.type}")
        if (requireExclusiveInboundPointerEvents) event.changes.forEach { it.consume() }
      }
    }
  }
