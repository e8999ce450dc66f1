/*
 * Reactively matches install request entities, maps each to an installer and its context, and
 * launches the installation for every pair. The status returned by the installer chooses whether a
 * notification is created and at which severity.
 */
package fleet.plugins.runDestination.workspace

import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.plugins.runDestination.common.RunDestinationInstallRequestEntity
import fleet.plugins.runDestination.common.SharedRunDestinationNotificationEntity
import fleet.plugins.runDestination.protocol.InstallDestinationsStatus
import kotlinx.coroutines.CoroutineScope

// Runs the installer for every install request and reports when installation did not start.
internal class RunDestinationWorkspacePluginLoadClosure2 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Requests for which the mapper returns null are dropped, so no installer runs for them.
        each(RunDestinationInstallRequestEntity)
            .mapNotNull(RunDestinationWorkspacePluginLoadClosure2x1)
            .launchOnEach { (installer, context) ->
                val installResult = installer.installDestinations(context)
                // A started installation creates no notification. Each not-started variant passes
                // the installer's display message on, with Info or Error severity to match.
                when (installResult) {
                    InstallDestinationsStatus.InstallationStarted -> {}
                    is InstallDestinationsStatus.InstallationNotStarted.Info -> {
                        createInstallationNotStartedNotification(installResult.displayMessage, SharedRunDestinationNotificationEntity.Type.Info)
                    }
                    is InstallDestinationsStatus.InstallationNotStarted.Error -> {
                        createInstallationNotStartedNotification(installResult.displayMessage, SharedRunDestinationNotificationEntity.Type.Error)
                    }
                }
            }
    }
}
