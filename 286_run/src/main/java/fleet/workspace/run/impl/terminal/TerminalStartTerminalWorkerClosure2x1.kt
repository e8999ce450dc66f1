/*
 * Sets up a terminal display and a connector to the exec process for one PTY output entity, then
 * runs two child coroutines that share both objects; invoke returns only once both children
 * finish.
 */
package fleet.workspace.run.impl.terminal

import fleet.workspace.run.api.PtyOutputEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class TerminalStartTerminalWorkerClosure2x1(
    private val terminalData: PtyOutputEntity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        coroutineScope {
            // The size falls back to 80 columns by 40 rows when the entity has no initial width or
            // height.
            val terminalDisplay = FleetTerminalDisplay(
                terminalData.initialDisplayWidth ?: 80,
                terminalData.initialDisplayHeight ?: 40
            )
            val fleetConnector = FleetConnector(terminalData.execApiProcess)
            launch(block = TerminalStartTerminalWorkerClosure2x1x1x1(terminalDisplay, fleetConnector, terminalData))

            launch {
                startIOCoroutines(terminalData, fleetConnector, terminalDisplay)
            }
        }
    }
}
