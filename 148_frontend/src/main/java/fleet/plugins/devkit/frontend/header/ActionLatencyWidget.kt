/*
 * Registers a window header-bar extension whose bar content draws the action latency widget. It
 * also holds two helpers: one formats a millisecond-style count as short text, and one derives a
 * metric name from a span's string form.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.runtime.Composable
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

fun ContributionScope.actionLatencyWidget() {
  // The extension entity is keyed by WindowHeaderBarKeys.actionLatencyWidget, and its bar closure
  // calls the composable overload below.
  new(WindowHeaderBarExtensionEntity) {
    it[WindowHeaderBarExtensionEntity.keyAttr] = WindowHeaderBarKeys.actionLatencyWidget
    it[WindowHeaderBarExtensionEntity.barAttr] = ActionLatencyWidgetSamFleetFrontendUiLayoutWindowWindowHeaderBarClosure0 {
      actionLatencyWidget()
    }
  }
}

@Composable
internal fun ElnoviaContext.actionLatencyWidget() {
  boundary(ActionLatencyWidgetActionLatencyWidgetClosure2)
}

internal fun toScreenText(number: Int): String =
  when {
    number < 1000 -> number.toString()
    // For example, 999 gives "999", 10001 gives "10s" through integer division, and 1500 or
    // exactly 10000 fall to the else branch as "1.5s" and "10.0s". The default locale may print a
    // comma as the decimal separator.
    number > 10000 -> "${number / 1000}s"
    else -> "${String.format("%.1f", number / 1000.0)}s"
  }

// Uses the keyboard trigger as the name for keyboard input, otherwise the window event name.
internal fun getMetricName(spanString: String): String? =
  when {
    spanString.isBlank() -> null
    else -> {
      // The text between "userEvent {event=WindowEvent." and the next "}" is taken, so "userEvent
      // {event=WindowEvent.MouseClick}" gives "MouseClick". If the marker is absent, the whole
      // string up to the first "}" is used.
      val globalEventAction = spanString.substringAfter("userEvent {event=WindowEvent.").substringBefore("}")
      when (globalEventAction) {
        "KeyboardInput" -> {
          // The trigger text is used only when it is non-blank and at most 30 characters long.
          // Otherwise the name falls back to "KeyboardInput".
          spanString
            .substringAfterLast("trigger=[")
            .substringBefore("]}")
            .takeIf { it.isNotBlank() && it.length <= 30 } ?: globalEventAction
        }
        "" -> null
        else -> globalEventAction
      }
    }
  }
