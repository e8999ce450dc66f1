/*
 * Shows the header progress button only when at least one progress exists. It gathers progresses
 * from every available global progress provider, picks one to represent them, and renders it in a
 * width-capped slot. The popup visibility cell is passed through to the button unchanged.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.BackendProgressState
import fleet.common.GlobalProgressProvider
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier

internal class WindowHeaderHeaderProgressIndicatorClosure1x1(
    private val popupVisible: StateCell<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext) {
    // Providers that are not available are dropped, and a null progresses list adds nothing. An
    // empty result therefore hides the button entirely.
    val progresses = byEntityType(GlobalProgressProvider::class).filter {
      it.available()
    }.flatMap {
      it.progresses ?: emptyList()
    }
    if (progresses.isNotEmpty()) {
      // Prefer a running progress with a known fraction, then any running one, then the first one.
      val progress = progresses.filter {
        it.state == BackendProgressState.RUNNING
      }.let {
        it.firstOrNull { progress ->
          progress.fraction != null
        } ?: it.firstOrNull()
      } ?: progresses.first()
      // The width is capped at 360 dp, and the whole list still travels with the chosen progress.
      context.withModifier(
        Modifier.widthIn(max = 360.dp),
        ProgressIndicatorButtonContent(progress, popupVisible, progresses),
      )
    }
  }
}
