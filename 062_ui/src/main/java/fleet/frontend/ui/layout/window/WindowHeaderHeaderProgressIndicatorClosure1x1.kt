/*
 * Shows the window header's progress indicator: it gathers every progress under
 * GlobalProgressProvider.progressesAttr from services whose available() is true, picks one to
 * feature, and passes it with the whole list and the popup flag to the next closure, capped at 360
 * dp wide. When no progress remains, nothing is drawn.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.all
import fleet.api.BackendProgressState
import fleet.common.GlobalProgressProvider
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier

internal class WindowHeaderHeaderProgressIndicatorClosure1x1(
  private val popupVisible: StateCell<Boolean>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    val allProgresses = all(GlobalProgressProvider.progressesAttr)
    val progresses = allProgresses.filter { (service, _) -> service.available() }.flatMap { (_, progresses) -> progresses }
    if (progresses.isNotEmpty()) {
      // With [paused A, running B with null fraction, running C with fraction 0.4] the pick is C;
      // with only paused ones it is A, the first in list order.
      val runningProgresses = progresses.filter { it.state == BackendProgressState.RUNNING }
      // prefer a running progress with a known fraction, then any running one, then the first
      val progress = runningProgresses.firstOrNull { it.fraction != null } ?: runningProgresses.firstOrNull() ?: progresses.first()
      context.withModifier(Modifier.widthIn(max = 360.dp),
                           WindowHeaderHeaderProgressIndicatorClosure1x1x1(progress, popupVisible, progresses))
    }
  }
}
