/*
 * Handler that adds one to the tick state cell each time it runs.
 */
package fleet.plugins.devkit.frontend

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class HealthCheckTabEntityBackendPluginsServiceViewClosure1x1x1(private val tick: StateCell<Int>) : Function1<HandlerScope, Unit> {
  override fun invoke(handlerScope: HandlerScope) {
    tick.update { it + 1 }
  }
}
