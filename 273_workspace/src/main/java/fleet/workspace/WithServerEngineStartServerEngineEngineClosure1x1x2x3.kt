/*
 * Answers a request with a workspace URL built from the current workspace's id, the current ship
 * version, the thumbprint of the workspace's public key and the lobby address from the publishing
 * data. With no current workspace it replies 404 with a text message and builds no URL.
 */
package fleet.workspace

import fleet.common.currentWorkspace
import fleet.common.plugins.currentShipVersion
import fleet.common.publicKey
import fleet.common.waitForWorkspacePublishingData
import fleet.common.workspaceId
import fleet.common.workspaceUrl
import fleet.kernel.waitForNotNullWithTimeout
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal class WithServerEngineStartServerEngineEngineClosure1x1x2x3 : suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
  /**
   * The elvis branch returns after sending the 404, so the let block only runs with a non-null
   * workspace.
   */
  override suspend fun invoke(pipeline: PipelineContext<Unit, ApplicationCall>, subject: Unit) {
    (currentWorkspace()
     ?: return pipeline.call.respondText("No url for a workspace", status = HttpStatusCode.NotFound)).let { workspace ->
      // wait up to 1000 ms for the workspace's public key to appear
      val keyThumbprint = waitForNotNullWithTimeout(1000L) { workspace.publicKey }.thumbprint()
      // If this returns null, !! throws a NullPointerException and no URL text is sent.
      val publishing = waitForWorkspacePublishingData()!!

      pipeline.call.respondText(
        workspaceUrl(workspace.workspaceId, currentShipVersion(), keyThumbprint, publishing.lobbyAddress)
      )
    }
  }
}
