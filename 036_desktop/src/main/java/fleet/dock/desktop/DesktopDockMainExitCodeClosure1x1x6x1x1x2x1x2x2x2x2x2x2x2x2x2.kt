/*
 * Starts the keychain and region URL mapping for the desktop dock and then hands the rest of
 * startup to a nested step. The class holds the dock's startup inputs, many of them still pending
 * as deferred values. Its invoke first opens the keychain resource, then the region URL mapper
 * inside it. Last, it passes the captured inputs, the local storage result, the keychain and the
 * region settings to the nested step, which runs inside both scopes.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.impl.region.regionUrlMapper
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.async.resourceOf
import fleet.util.async.track

import java.nio.file.Path

import javax.net.ssl.TrustManager

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

import elnovia.windowManagement.extensions.EventLoopContinuation

/**
 * A suspend function of a coroutine scope and a pending local storage result. It only stores its
 * constructor values until invoke forwards them, so adding an input means passing it through here
 * as well.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2(private val dockPaths: Deferred<DockPaths>,
                                       private val runMode: RunMode,
                                       private val httpClientApi: Deferred<HttpClientApi>,
                                       private val reportingEnabled: Boolean,
                                       private val dockVersion: String,
                                       private val dockResources: DesktopDockResources,
                                       private val userHome: Path,
                                       private val args: Array<String>,
                                       private val normalizedArgs: Deferred<Array<String>>,
                                       private val shipScopeDeferred: CompletableDeferred<ShipScope>,
                                       private val recentShipsDeferred: CompletableDeferred<RecentShips>,
                                       private val dockMetadata: Deferred<DockMetadata>,
                                       private val shutdown: DockExit,
                                       private val desktopDock: DesktopDock,
                                       private val eventLoopContinuation: EventLoopContinuation,
                                       private val startupStatistics: DockStartupStatistics,
                                       private val env: Deferred<ShellEnv>,
                                       private val localSettings: Deferred<Map<String, String>>,
                                       private val trustManagerDeferred: Deferred<TrustManager>,
                                       private val dockModuleLayersStorage: DockModuleLayersStorage,
                                       private val apiModuleLayer: ModuleLayer,
                                       private val machineId: Deferred<String>,
                                       private val httpProxyConfigurationProvider: suspend (CoroutineScope,
                                       ) -> HttpProxyConfiguration) : suspend (CoroutineScope,
                                                                               Deferred<LocalStorageCreationResult>) -> Unit {
  // The nesting fixes the order: keychain, then region mapper, then the nested step. The step runs
  // only inside both use blocks, so the keychain and mapper stay in scope for all of it. The local
  // storage result is passed on still unresolved, so this method does not wait for it.
  override suspend fun invoke(scope: CoroutineScope, localStorageCreationResult: Deferred<LocalStorageCreationResult>) {
    // In any run mode other than Default the null resource is used, so the nested step gets a null
    // keychain and must handle it. The keychain is run asynchronously and tracked under the name
    // "keychain".
    val keychainResource = resource(DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x1(dockPaths))
    // the keychain is only provided in the default run mode
    (keychainResource.takeIf { runMode is RunMode.Default } ?: resourceOf(null))
      .async()
      .track("keychain")
      .use { keychain ->
        val regionSettings = RegionSettings()
        // The mapper uses the selected region ID from a fresh RegionSettings instance. That same
        // instance goes to the nested step, so both see one region selection.
        regionUrlMapper(regionSettings.selectedRegionId,
                        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x1(httpClientApi))
          .use(DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2(
            reportingEnabled,
            dockPaths,
            httpClientApi,
            dockVersion,
            dockResources,
            userHome,
            args,
            normalizedArgs,
            shipScopeDeferred,
            recentShipsDeferred,
            localStorageCreationResult,
            dockMetadata,
            shutdown,
            runMode,
            desktopDock,
            eventLoopContinuation,
            startupStatistics,
            env,
            localSettings,
            keychain,
            trustManagerDeferred,
            dockModuleLayersStorage,
            apiModuleLayer,
            machineId,
            httpProxyConfigurationProvider,
            regionSettings,
          ))
      }
  }
}
