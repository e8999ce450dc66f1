/*
 * Turns window events into user-activity calls on the UserActivityApi services found by a query. A
 * subscription pushes a Unit into a small shared flow for each window event, and a one-time launch
 * attaches collectors to that flow. The collectors call userActivity() once per signal they
 * receive.
 */
package fleet.frontend.ui.root

import androidx.compose.runtime.Composable
import fleet.api.UserActivityApi
import fleet.common.topology.each
import fleet.compose.theme.launchOnce
import fleet.kernel.rete.launchOnEach
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.events.subscription
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent

@Composable
fun ElnoviaContext.userActivityReporter() {
  val userActivityFlow = remember {
    // With no replay, signals sent while no collector is attached are lost; when collectors lag,
    // only the five newest signals stay buffered, and tryEmit never suspends.
    MutableSharedFlow<Unit>(
      extraBufferCapacity = 5,
      onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
  }
  // Every window event counts as user activity; the event itself is left unhandled.
  subscription { event: Event<*> ->
    event.letIfIs(WindowEvent) { userActivityFlow.tryEmit(Unit) }
    EventHandlerResult.Unhandled
  }

  launchOnce {
    val query = each(UserActivityApi)
    // A separate collector runs per matched service, so each service gets its own call per signal.
    query.launchOnEach { service ->
      userActivityFlow.collect { service.api.userActivity() }
    }
  }
}
