/*
 * Prepares everything a ship launcher needs and hands it to a closure that runs with a license
 * client. When invoked, it reads the dock paths, identity and optional machine id from the
 * coroutine context and fails fast if a required entry is missing. It then builds a code cache,
 * serialization and a module layer loader. Inside the usage-statistics send machinery, it builds
 * region settings and a license client in traced scopes, then passes all gathered values,
 * including the caller's body, to the final closure.
 */
package fleet.ship

import fleet.codecache.CodeCache
import fleet.codecache.CodeCachePath
import fleet.codecache.ModuleLayerLoader
import fleet.codecache.codeCacheParams
import fleet.common.commonSerializersModule
import fleet.dock.api.DockIdentity
import fleet.dock.api.DockPaths
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipLauncher
import fleet.dock.connectors.DockPathKeys
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.preferences.isFleetTestMode
import fleet.reporting.fus.impl.withFusSendMachinery
import fleet.rpc.core.Serialization
import fleet.tracing.span
import fleet.tracing.spannedScope
import io.ktor.client.HttpClient
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * Implements a suspend function type, so callers invoke an instance directly with a scope and an
 * HTTP client API; the nullable proxy provider is only forwarded to the license client closure.
 */
internal class ShipLauncherProviderImplWithShipLauncherClosure2x2(
  private val shipBundle: ShipBundle,
  private val httpProxyConfigurationProvider: (suspend CoroutineScope.() -> HttpProxyConfiguration)?,
  private val body: suspend CoroutineScope.(ShipLauncher) -> Unit,
) : suspend (CoroutineScope, HttpClientApi) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, httpClientApi: HttpClientApi) {
    // requireNotNull throws IllegalArgumentException with this message when the context lacks
    // DockPaths, before any other work starts.
    val dockPaths = requireNotNull(scope.coroutineContext[DockPaths]) { "dock paths is missing on the context" }

    // Each call of this lambda asks httpClientApi for a client, so the code cache and statistics
    // machinery fetch it only when they need it.
    val httpClient: suspend () -> HttpClient = {
      httpClientApi.httpClient()
    }

    // The bundled code cache is read-only, the regular one is writeable.
    val codeCachePaths = listOfNotNull(
      dockPaths.getPath(DockPathKeys.bundledCodeCachePath)?.let { CodeCachePath(path = it, writable = false) },
      dockPaths.getPath(DockPathKeys.codeCachePath)?.let { CodeCachePath(path = it, writable = true) },
    )

    val logsPath = requireNotNull(dockPaths.getPath(DockPathKeys.logsPath)) { "logs path is not set" }
    val cachesPath = requireNotNull(dockPaths.getPath(DockPathKeys.cachesPath)) { "caches path is not set" }
    val serialization = span("Serialization(CommonSerializersModule)") {
      Serialization(commonSerializersModule)
    }
    val configPath = requireNotNull(dockPaths.getPath(DockPathKeys.configPath)) { "config path is not set" }
    val dockIdentity = requireNotNull(scope.coroutineContext[DockIdentity]) { "no DockIdentity on coroutine context" }

    // When the context has no machine id, an already completed deferred is used instead, so
    // awaiting it never suspends.
    val machineId = scope.coroutineContext[fleet.dock.connectors.machineId]?.value ?: CompletableDeferred("")

    // Roots keep their listed order, bundled before writable; listOfNotNull drops unset keys, so
    // the list may hold zero, one or two roots.
    val codeCache = CodeCache(
      httpClient = httpClient,
      roots = codeCachePaths,
      codeCacheParams = { codeCacheParams(machineId, null) },
    )

    val moduleLayerLoader = span("moduleLayerLoader") {
      if (isFleetTestMode()) ModuleLayerLoader.test
      else ModuleLayerLoader.production()
    }
    val versionString = shipBundle.shipBundleDescriptor.version.version
    // Statistics data is kept per version, e.g. version 1.2 uses cachesPath/fus_data/1.2.
    withFusSendMachinery(
      httpClient,
      cachesPath.resolve("fus_data").resolve(versionString)
    ) { _, fusSendMachinery ->
      val regionSettings = spannedScope(
        "contextRegionSettingsOrFallback",
        body = ShipLauncherProviderImplWithShipLauncherRegionSettingsClosure2x2x1x1(),
      )
      val licenseClient = spannedScope(
        "licenseClient",
        body = ShipLauncherProviderImplWithShipLauncherClosure2x2x1x1(httpProxyConfigurationProvider),
      )
      // The final closure receives every value built above, and the caller's body is forwarded to
      // it.
      licenseClient.use(
        ShipLauncherProviderImplWithShipLauncherClosure2x2x1x2(
          codeCache,
          shipBundle,
          serialization,
          logsPath,
          cachesPath,
          configPath,
          dockIdentity,
          body,
          httpClient,
          codeCachePaths,
          fusSendMachinery,
          httpClientApi,
          regionSettings,
          machineId,
          versionString,
          moduleLayerLoader,
        )
      )
    }
  }
}
