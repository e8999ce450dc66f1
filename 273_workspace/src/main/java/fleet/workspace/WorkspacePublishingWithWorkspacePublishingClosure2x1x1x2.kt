/*
 * Restarts relay publishing whenever new PublishingData arrives: the handle stored in
 * currentHandle is shut down and awaited, then a new handle in handleScope serves
 * requestDispatcher at the relay server for the lobby's region URL. Null data only stops the
 * current session and clears the reference. currentHandle is the state shared between calls,
 * holding the handle started last or null.
 */
package fleet.workspace

import fleet.dock.api.ShipDescriptor
import fleet.dock.connectors.ShipPluginDescriptorSerializer
import fleet.dock.connectors.region.requireRegionUrlMapper
import fleet.rpc.relay.serveAtRelayServer
import fleet.rpc.server.ServerRequestDispatcher
import fleet.util.async.Handle
import fleet.util.async.HandleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.util.concurrent.atomic.AtomicReference

internal class WorkspacePublishingWithWorkspacePublishingClosure2x1x1x2(
  private val currentHandle: AtomicReference<Handle<Unit>?>,
  private val handleScope: HandleScope,
  private val shipBundleDescriptor: ShipDescriptor,
  private val requestDispatcher: ServerRequestDispatcher,
) : suspend (CoroutineScope, PublishingData?) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, publishingData: PublishingData?) {
    WorkspacePublishing.logger.trace { "Running for $publishingData" }

    if (publishingData == null) {
      // no publishing data: stop the current session, if any
      currentHandle.get()?.shutdownAndWait()
      currentHandle.set(null)
      return
    }

    currentHandle.get()?.shutdownAndWait()
    // The name is fixed when the session starts, and a generated one is used when the workspace
    // has none.
    val workspaceName = publishingData.entity.workspace.name ?: generateWsName()
    // The session info sent to the relay holds the serialized ship descriptor and the published id
    // as restartId.
    currentHandle.set(handleScope.handle { cc ->
      val sessionInfo = JsonObject(mapOf(
        "shipBundleDescriptor" to Json.encodeToJsonElement(ShipPluginDescriptorSerializer(), shipBundleDescriptor),
        "restartId" to JsonPrimitive(publishingData.published.id),
      ))
      val regionMapper = requireRegionUrlMapper()
      val regionUrl = publishingData.lobbyAddress.map(regionMapper)
      serveAtRelayServer(
        serverUrl = regionUrl,
        keyPair = publishingData.keyPair,
        sessionInfo = sessionInfo,
        requestDispatchers = requestDispatcher,
        authorizer = publishingData.authorizers,
        workspaceName = workspaceName,
      ) {
        cc(this, Unit)
      }
    })
  }
}
