/*
 * Runs a started local workspace inside the workspace plugin installation scope. It waits for the
 * publishing data and optionally starts smart mode. It then restricts the authorizers to the
 * waiting list and hands the workspace to the continuation cc, whose result it returns.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.exists
import fleet.api.WorkspaceId
import fleet.common.AuthorizerSpec
import fleet.common.SmartModeInitiationReason
import fleet.common.WorkspacePublishingDataEntity
import fleet.common.startSmartMode
import fleet.common.waitForWorkspacePublishingData
import fleet.kernel.change
import fleet.util.async.Consumed
import fleet.workspace.LocalWorkspace
import kotlinx.coroutines.CoroutineScope

internal class LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x1x1x1(private val pluginsInstallation: PluginInstallation,
                                                                      private val cc: suspend (LocalWorkspace) -> Consumed,
                                                                      private val workspaceId: WorkspaceId,
                                                                      private val command: LocalWorkspaceCommand)
  : suspend (CoroutineScope, LocalWorkspace) -> Consumed {

  override suspend fun invoke(scope: CoroutineScope, localWorkspace: LocalWorkspace): Consumed =
    pluginsInstallation.workspacePluginInstallation {
      LocalWorkspace.logger.info { "started local workspace server with id $workspaceId listening on ${localWorkspace.realAddress}" }
      // The wait finishes before the change opens, so the entity may have been retracted by the
      // time the transaction runs.
      val publishingWorkspaceDataEntity = waitForWorkspacePublishingData()
      change {
        // If the entity is gone, both the smart-mode start and the authorizer update are skipped.
        if (publishingWorkspaceDataEntity.exists()) {
          if (command.enableSmartMode) {
            publishingWorkspaceDataEntity.workspace.startSmartMode(this, SmartModeInitiationReason.StartupOption)
          }
          // Authorizers are replaced by the waiting list alone, whether or not smart mode was
          // started.
          this[publishingWorkspaceDataEntity, WorkspacePublishingDataEntity.authorizersAttr] = listOf(AuthorizerSpec.WaitingList)
        }
      }
      // The shutdown line is logged only after cc returns, and also passes cc's result through
      // unchanged.
      cc(localWorkspace).also {
        LocalWorkspace.logger.info { "shutting down workspace server with id $workspaceId" }
      }
    }
}
