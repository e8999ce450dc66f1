package fleet.plugins.devkit.frontend

import fleet.common.DebugDisconnectState
import fleet.kernel.Transactor
import fleet.rpc.core.toggle
import kotlinx.coroutines.flow.update
import elnovia.ui.events.HandlerScope

internal class HealthCheckTabEntityClientConnectionViewClosure1x1(private val transactor: Transactor) : (HandlerScope) -> Unit {
  override fun invoke(p1: HandlerScope) {
    // The meta entry may be absent, in which case the click does nothing.
    val disconnected = transactor.meta[DebugDisconnectState]
    // update retries the toggle atomically if another writer changes the state concurrently.
    disconnected?.update { it.toggle() }
  }
}
