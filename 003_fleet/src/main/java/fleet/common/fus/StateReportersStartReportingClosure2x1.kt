/*
 * Runs as a suspend function that queries values, maps and filters them, and keeps a daily
 * "registered" event going for each value that passes the filter.
 */
package fleet.common.fus

import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.queryMany
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class StateReportersStartReportingClosure2x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(outerScope: CoroutineScope) {
    queryMany(StateReportersStartReportingClosure2x1x1)
      .map(StateReportersStartReportingClosure2x1x2)
      .filter(StateReportersStartReportingClosure2x1x3)
      .launchOnEach { group ->
        // report once a day for as long as the group's scope stays active
        while (isActive) {
          // The event is logged before the first delay, so it fires as soon as the loop starts and
          // then every 24 hours.
          logEvent(group, "registered")
          delay(24.hours)
        }
      }
  }
}
