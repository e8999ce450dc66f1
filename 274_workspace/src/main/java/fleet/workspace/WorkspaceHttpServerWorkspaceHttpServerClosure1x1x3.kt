/*
 * A Ktor handler that replies with the current workspace's URL, built from its id, the ship
 * version, its public-key thumbprint and the lobby address; with no workspace it replies 404.
 */
package fleet.workspace

import fleet.common.currentWorkspace
import fleet.common.publicKey
import fleet.common.waitForWorkspacePublishingData
import fleet.common.workspaceId
import fleet.common.workspaceUrl
import fleet.common.plugins.currentShipVersion
import fleet.kernel.waitForNotNullWithTimeout

import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineInterceptor

internal val WorkspaceHttpServerWorkspaceHttpServerClosure1x1x3: PipelineInterceptor<Unit, ApplicationCall> = {
  currentWorkspace().let { workspace ->
    if (workspace == null) {
      call.respondText("No url for a workspace", status = HttpStatusCode.NotFound)
    }
    else {
      // Waits, with a limit of 1000, for the workspace to expose a non-null public key, then takes
      // the key's thumbprint.
      val thumbprint = waitForNotNullWithTimeout(1000) { workspace.publicKey }.thumbprint()
      // Suspends until publishing data is available, which supplies the lobby address.
      val publishingWorkspaceData = waitForWorkspacePublishingData()
      val workspaceUrl = workspaceUrl(workspace.workspaceId, currentShipVersion(), thumbprint, publishingWorkspaceData.lobbyAddress)
      call.respondText(workspaceUrl)
    }

  }
}
