/*
 * Registers a window header bar extension that draws the action latency widget. It also supplies
 * two helpers: one turns a millisecond count into short screen text, and the other pulls a window
 * event name out of a span description.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.runtime.Composable
import fleet.frontend.ui.layout.window.WindowHeaderBar
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

fun ContributionScope.actionLatencyWidget() {
  new(WindowHeaderBarExtensionEntity) {
    it.set(WindowHeaderBarExtensionEntity.keyAttr, WindowHeaderBarKeys.actionLatencyWidget)
    it.set(WindowHeaderBarExtensionEntity.barAttr, ActionLatencyWidgetSamFleetFrontendUiLayoutWindowWindowHeaderBarClosure0 {
      actionLatencyWidget()
    })
  }
}

@Composable
internal fun ElnoviaContext.actionLatencyWidget() {
  boundary(ActionLatencyWidgetActionLatencyWidgetClosure2)
}

internal fun toScreenText(number: Int): String =
  when {
    // Worked cases: 999 gives "999" and 1500 gives "1.5s". 10000 is not above the limit, so it
    // stays in the decimal branch as "10.0s", while 12345 is cut down by integer division to
    // "12s". The decimal separator follows the default locale.
    number < 1000 -> number.toString()
    number > 10_000 -> "${number / 1000}s"
    else -> "${String.format("%.1f", number / 1000.0)}s"
  }

/** [toScreenText] of this number of milliseconds. */
@JvmName("toScreenTextOf")
internal fun Int.toScreenText(): String = toScreenText(this)

// Extracts the window event name from a span description; keyboard input is named by its trigger when short enough.
internal fun getMetricName(spanString: String): String? {
  return when {
    spanString.isBlank() -> null
    else -> {
      // If the userEvent marker is missing, substringAfter returns the whole string, so the event
      // becomes everything before the first closing brace.
      val event = spanString
        .substringAfter("userEvent {event=WindowEvent.")
        .substringBefore("}")
      when (event) {
        "KeyboardInput" -> {
          val trigger = spanString
            .substringAfterLast("trigger=[")
            .substringBefore("]}")

          if (trigger.isNotBlank() && trigger.length <= 30) trigger else event
        }
        ""   -> null
        else -> event
      }
    }
  }
}
