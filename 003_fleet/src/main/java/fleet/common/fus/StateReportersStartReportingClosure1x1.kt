/*
 * Defines a suspend function over a coroutine scope that starts one repeating state-report
 * coroutine for each reporter entity.
 */
package fleet.common.fus

import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class StateReportersStartReportingClosure1x1 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs one periodic reporting loop per reporter entity while its scope is alive
        each(StateReportersEntity).map(StateReportersStartReportingClosure1x1x1).launchOnEach { reporter ->
            while (isActive) {
                // Reports before waiting, so each reporter's first report happens as soon as its
                // coroutine starts.
                StateReporters.reportState(reporter)
                // The pause length comes from the reporter's type, and because the delay is
                // cancellable, cancellation during the wait also ends the loop.
                delay(reporter.type.period)
            }
        }
    }
}

private fun passThrough(e: IllegalStateException): IllegalStateException = e
