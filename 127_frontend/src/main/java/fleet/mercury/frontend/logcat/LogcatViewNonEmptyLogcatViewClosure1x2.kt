/*
 * Lays out a Logcat session's toolbar in a flow row: device selector, app selector, filter field,
 * level selector, then stop button. Two mutable states link the children: the stop button size
 * goes to the device selector's closure and sizes the button, and the level state feeds the
 * selector and its setter.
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

internal class LogcatViewNonEmptyLogcatViewClosure1x2(
  private val session: LogcatSession,
  private val query: StateCell<TextInputData>,
  private val stopButtonSizeDelegate: MutableState<Dp>,
  private val levelDelegate: MutableState<LogLevel?>,
) : @Composable() (FlowRowScope.() -> Unit) {
  @Composable
  override operator fun invoke(flowRow: FlowRowScope) {
    with(flowRow) {
      DeviceSelectorView(session, LogcatViewNonEmptyLogcatViewClosure1x2x1(stopButtonSizeDelegate))
      AppSelectorView(session)
      // A weight of 1.0 lets the filter field take the row's leftover width.
      FilterQueryView(query = query, modifier = Modifier.weight(1.0f))
      LogLevelSelectorView(level = levelDelegate.value, setLevel = LogcatViewNonEmptyLogcatViewClosure1x2x2(levelDelegate))
      // Reading value here recomposes the button when the size changes.
      StopExecutionButton(session = session, stopButtonSize = stopButtonSizeDelegate.value)
    }
  }
}
