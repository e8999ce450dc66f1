/*
 * Opens an FsApi proxy on the route for a mirrored service and, in the caller's scope, fetches the
 * remote greeting, user home and optionally the top-level settings JSON as concurrent async jobs,
 * returning them as a Triple.
 */
package fleet.common.topology

import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsdGreeting
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.readFile
import fleet.rpc.client.proxy.ServiceProxy
import fleet.util.parseJsonSettingsToJsonElement
import fleet.util.UID
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.serialization.json.JsonObject

internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x1(
  private val serviceProxy: ServiceProxy,
  private val route: UID,
  private val includesFsApi: MirroredService,
  private val initializeSettings: Boolean,
  private val topLevelSettingsProtocolPath: ProtocolPath,
  private val provider: ServiceProviderEntity,
) : suspend (CoroutineScope) -> Triple<FsdGreeting, ProtocolPath, JsonObject?> {
  override suspend fun invoke(scope: CoroutineScope): Triple<FsdGreeting, ProtocolPath, JsonObject?> {
    // Throws IllegalStateException before any remote call if the descriptor is null.
    val remoteApiDescriptor = checkNotNull(FsApiRemoteApiDescriptorImpl) { "Couldn't get remoteApiDescriptor for ${FsApi::class}, enable RPC plugin" }
    val fsApiProxy = serviceProxy.proxy<FsApi>(remoteApiDescriptor, route, includesFsApi.original.serviceId)
    val deferredUserHome = scope.async {
      // A null user home fails this job, and the error surfaces at the final await.
      checkNotNull(fsApiProxy.userHome()) { "no user home on the fs service of $route" }
    }

    val deferredGreeting = scope.async {
      fsApiProxy.getGreeting()
    }

    val deferredSettingsJson: Deferred<JsonObject?>? = if (initializeSettings) {
      scope.async {
        // Waits on the greeting to learn the OS; Os.Imaginary skips the read and yields null.
        when (deferredGreeting.await().os) {
          Os.Imaginary -> null
          else -> {
            // A failed read or a parse error caught by catching gives null settings instead of
            // failing the call.
            fsApiProxy.readFile(topLevelSettingsProtocolPath).getOrNull()?.decodeToString()?.let { settingsText ->
              catching {
                parseJsonSettingsToJsonElement(settingsText)
              }.getOrNull()
            }
          }
        }
      }
    } else {
      null
    }

    LegacyServiceMirrorLoggerClosure2().info { "Got a greeting from an fsApi connected on ${provider.route}: ${deferredGreeting.await()}" }

    // Awaiting the greeting again returns the same value, and any job's failure is rethrown here.
    return Triple(deferredGreeting.await(), deferredUserHome.await(), deferredSettingsJson?.await())
  }
}
