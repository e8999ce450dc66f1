package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.CompoundProgressIndicator
import fleet.compose.theme.components.ProgressState
import fleet.compose.theme.components.compoundProgressIndicator
import fleet.compose.theme.produceCell

import kotlinx.coroutines.delay

import elnovia.ElnoviaContext

/**
 * [content] with a compound progress indicator that its jobs drive, and an indeterminate bar of [height] over the
 * top of the content while any of them runs. The bar shows only once a job has run for [debounceMillis], so quick
 * jobs do not make it flicker; it hides as soon as none runs.
 */
@Composable
internal fun ElnoviaContext.withIndeterminateDebouncedProgressIndicator(
  height: Dp = 2.dp,
  debounceMillis: Long = 300,
  content: @Composable ElnoviaContext.(CompoundProgressIndicator) -> Unit,
) {
  val progressIndicator = compoundProgressIndicator()
  val state = read(progressIndicator).state
  val debounced = produceCell(state, initialValue = ProgressState.FINISHED) {
    if (state == ProgressState.RUNNING) delay(debounceMillis)
    state
  }
  Box(isInteractive = true) {
    content(progressIndicator)
    // the bar's box on the view context: its content takes its scope for one (renderProgress)
    Box(this@withIndeterminateDebouncedProgressIndicator, Modifier.matchParentSize(),
        content = AltEnterPopupWithIndeterminateDebouncedProgressIndicatorClosure1x1(debounced, height))
  }
}
