/*
 * Fills the column with a full-height row that is focusable only while the selected cell reads
 * true. The row shows a spinner or a hint text depending on the current smart mode state.
 */
package fleet.mercury.frontend.android

import androidx.compose.runtime.Composable

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.read

// Shows a spinner while Smart Mode starts, otherwise a hint to enable it.
internal class VectorDrawableSplitViewVectorDrawableSplitViewClosure1x1x2x1(
  private val selected: StateCell<Boolean>
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(context: ColumnScope) {
    with(context) {
      // The column scope is cast to ReadScope so that the selection cell can be read here.
      val isSelected = (context as ReadScope).read(selected)
      Row(
        modifier = Modifier.fillMaxHeight().focusable(isSelected),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // The spinner also shows in RUNNING, not only STARTING, and every other state shows the
        // hint.
        when (smartModeState()) {
          SmartModeState.RUNNING,
          SmartModeState.STARTING -> Spinner()

          else -> UiText("Enable Smart Mode to preview Android VectorDrawable.")
        }
      }
    }
  }
}
