/*
 * Sets up a local workspace server inside the plugin installation's workspace scope and then hands
 * the workspace on to the continuation cc. Once the workspace publishing data is available, it
 * sets that data's authorizers to the waiting list in a single change. While cc runs, a remote FSD
 * worker runs beside it. The value cc returns is passed back unchanged.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.exists
import fleet.api.WorkspaceId
import fleet.common.AuthorizerSpec
import fleet.common.WorkspacePublishingDataEntity
import fleet.common.waitForWorkspacePublishingData
import fleet.kernel.change
import fleet.net.HttpClientApi
import fleet.rpc.core.Serialization
import fleet.supervisor.impl.ship.remoteFsdWorker
import fleet.util.async.Consumed
import fleet.util.async.use
import fleet.workspace.LocalWorkspace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the values needed once the local workspace exists and is invoked with the scope and that
 * workspace.
 */
internal class SupervisorShipLauncherWithShipClosure4x1x1x1x1x1x1x1(private val pluginsInstallation: PluginInstallation,
                                                                   private val workspaceId: WorkspaceId,
                                                                   private val serialization: Serialization,
                                                                   private val cc: suspend (LocalWorkspace) -> Consumed
) : suspend (CoroutineScope, LocalWorkspace) -> Consumed {
  override suspend fun invoke(scope: CoroutineScope, localWorkspace: LocalWorkspace): Consumed {
    return pluginsInstallation.workspacePluginInstallation {
      SupervisorShipLauncher.logger.info { "started local workspace server with id $workspaceId listening on ${localWorkspace.realAddress}" }
      val publishingWorkspaceData = waitForWorkspacePublishingData()
      change {
        // The entity is re-checked inside the transaction, so the authorizers attribute is written
        // only if the entity still exists when the change runs.
        if (publishingWorkspaceData.exists()) {
          publishingWorkspaceData[WorkspacePublishingDataEntity.authorizersAttr] = listOf(AuthorizerSpec.WaitingList)
        }
      }

      launch {
        // Throws NullPointerException if the coroutine context has no HttpClientApi element.
        remoteFsdWorker(coroutineContext[HttpClientApi]!!, serialization)
      }.use {
        cc(localWorkspace)
      }.also {
        SupervisorShipLauncher.logger.info { "shutting down workspace server with id $workspaceId" }
      }
    }
  }
}
