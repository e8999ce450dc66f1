/*
 * Adapts a producer scope to a FlowCollector, so each emitted Conclusive is sent into that scope's
 * channel.
 */
package fleet.mercury.workspace.kdoctor

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import org.jetbrains.kotlin.doctor.entity.Conclusive

internal class EnvironmentChecksCheckProjectEnvironmentClosure1x1x1x5(
  private val scope: ProducerScope<Conclusive>
) : FlowCollector<Conclusive> {
  override suspend fun emit(value: Conclusive) {
    // Suspends while the channel cannot accept the value.
    scope.send(value)
  }
}
