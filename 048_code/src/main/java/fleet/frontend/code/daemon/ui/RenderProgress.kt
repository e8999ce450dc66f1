package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import fleet.compose.theme.components.IndeterminateProgress
import fleet.compose.theme.components.ProgressState

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

/**
 * An indeterminate bar while [debounced] is running; otherwise an empty spacer of the same height,
 * so the layout keeps its size when the bar hides.
 */
@Composable
internal fun ElnoviaContext.renderProgress(debounced: Cell<ProgressState>, height: Dp) = boundary {
  if (read(debounced) == ProgressState.RUNNING) {
    IndeterminateProgress(height)
  }
  else {
    Spacer(Modifier.height(height))
  }
}
