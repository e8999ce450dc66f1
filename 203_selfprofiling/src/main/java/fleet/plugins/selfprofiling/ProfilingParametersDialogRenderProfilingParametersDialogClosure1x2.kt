/*
 * Draws two indented links. One resets both option inputs to their defaults. The other opens the
 * options help page outside the app through the window manager. Only the two option cells passed
 * in are held, so the reset writes into exactly those cells.
 */
package fleet.plugins.selfprofiling

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData
import elnovia.ui.text.Link
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

internal class ProfilingParametersDialogRenderProfilingParametersDialogClosure1x2(
  private val startOpts: StateCell<TextInputData>,
  private val stopOpts: StateCell<TextInputData>,
) : @Composable (ColumnScope) -> Unit {

  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      Row {
        // The 13 dp leading gap indents this link, and the second row repeats it so both links
        // line up.
        Spacer(modifier = Modifier.width(13.dp))
        Link(
          text = "Reset to default values",
          onClick = {
            startOpts.update { createTextInputData(DEFAULT_START_OPTIONS.joinToString(PARAM_SEPARATOR)) }
            stopOpts.update { createTextInputData(DEFAULT_STOP_OPTIONS.joinToString(PARAM_SEPARATOR)) }
          },
        )
      }
      Spacer(modifier = Modifier.height(2.dp))
      Row {
        Spacer(modifier = Modifier.width(13.dp))
        Link(
          text = "Options help",
          onClick = {
            windowManager().openUrl("https://github.com/async-profiler/async-profiler/blob/v2.9/src/arguments.cpp#L52")
          },
        )
      }
    }
  }
}
