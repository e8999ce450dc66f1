/*
 * Lays out the Logcat toolbar in a flow row: device selector, app selector, query field, level
 * selector and stop button, in that order. The level state is read and written here, and the stop
 * button size state is passed to the device selector closure as well as read for the button.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.logcat.LogLevel
import elnovia.StateCell
import elnovia.model.components.TextInputData

/**
 * Toolbar row of the Logcat view: device, app, query, level and stop button.
 */
internal class LogcatViewNonEmptyLogcatViewClosure1x2(
  private val session: LogcatSession,
  private val query: StateCell<TextInputData>,
  private val stopButtonSize: MutableState<Dp>,
  private val level: MutableState<LogLevel>,
) : @Composable (FlowRowScope) -> Unit {
  @Composable override fun invoke(scope: FlowRowScope) {
    with(scope) {
      DeviceSelectorView(session, LogcatViewNonEmptyLogcatViewClosure1x2x1(stopButtonSize))

      AppSelectorView(session)

      // Weight 1f gives the query field the row's leftover width; it needs the FlowRowScope
      // receiver opened above.
      FilterQueryView(query, Modifier.weight(1f))

      // The chosen level is written back into the state passed to this closure.
      LogLevelSelectorView(level.value) { level.value = it }

      // Sized by the current value of the same state handed to the device selector closure.
      StopExecutionButton(session, stopButtonSize.value)
    }
  }
}
