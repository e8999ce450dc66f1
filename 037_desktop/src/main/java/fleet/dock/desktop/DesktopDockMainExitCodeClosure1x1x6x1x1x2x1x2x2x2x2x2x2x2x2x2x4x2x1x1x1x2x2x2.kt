package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.ExclusivityResult
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.reporting.fus.api.FusApi
import fleet.util.os.Os
import elnovia.windowManagement.extensions.EventLoopContinuation
import javax.net.ssl.TrustManager
import kotlin.reflect.KFunction
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.EventHandlerRegistryImpl

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2(
  private val desktopDock: DesktopDock,
  private val eventLoopContinuation: EventLoopContinuation,
  private val shutdown: DockExit,
  private val dockPaths: Deferred<DockPaths>,
  private val windowManager: Deferred<WindowManager>,
  private val dockResources: DesktopDockResources,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val protocolHandler: Deferred<FleetProtocolHandlerDesktop>,
  private val fusApi: FusApi,
  private val startupStatistics: DockStartupStatistics,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<Map<String, String>>,
  private val keychain: Deferred<KeychainApi?>,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val fileManager: Deferred<FileManager>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val httpProxyConfigurationProvider: suspend (CoroutineScope) -> HttpProxyConfiguration,
  private val regionSettings: RegionSettings,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
) : suspend (CoroutineScope, ExclusivityResult) -> Unit {
  // Runs the dock startup for the result of the exclusivity check: only SUCCESS starts this
  // process as the dock; other results leave the event loop.
  override suspend operator fun invoke(scope: CoroutineScope, exclusivity: ExclusivityResult) {
    when (exclusivity) {
      ExclusivityResult.SUCCESS -> {
        // These three launches are children of scope and run concurrently with the rest of this
        // branch; nothing here waits for them.
        scope.launch(
          block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x1(dockPaths)
        )
        scope.launch(
          Dispatchers.IO,
          block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x2(windowManager, dockResources)
        )
        scope.launch(
          Dispatchers.IO,
          block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x3(desktopDock, windowManager, dockResources)
        )

        val eventHandlerRegistry = EventHandlerRegistryImpl()
        // On macOS the list stays incomplete until the registered event handler completes it, so
        // anything awaiting it blocks until then; elsewhere it is already complete and empty.
        val filesToOpenDeferred = if (Os.type == Os.Type.MacOS) {
          // only for mac os: files to open are completed later
          CompletableDeferred<List<String>>()
        } else {
          CompletableDeferred(emptyList())
        }

        val eventHandlerRegistration = eventHandlerRegistry.registerHandler(
          DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4(
            shutdown,
            filesToOpenDeferred,
            scope,
            localStorageCreationResult,
            dockMetadata,
            dockPaths,
            shipScopeDeferred,
            recentShipsDeferred,
            windowManager,
            httpClientApi,
            protocolHandler
          )
        )

        // The registry and filesToOpenDeferred built above are the same instances handed to the
        // continuation, so handlers registered here and the files they deliver reach it; the
        // handler is taken out once the rest of the dock ends.
        with(desktopDock) {
          eventHandlerRegistration.use(
            DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5(
              eventHandlerRegistry, eventLoopContinuation, windowManager, fusApi, startupStatistics, shipScopeDeferred,
              localStorageCreationResult, dockMetadata, dockPaths, env, localSettings, httpClientApi, shutdown, keychain,
              anonymizedMachineIdGenerator, fileManager, trustManagerDeferred, dockModuleLayersStorage, apiModuleLayer, dockVersion,
              machineId, regionUrlMapper, httpProxyConfigurationProvider, regionSettings, recentShipsDeferred, args, normalizedArgs,
              runMode, filesToOpenDeferred, protocolHandler,
            )
          )
        }
      }

      // REQUEST_SENT leaves the event loop without calling quit, so no exit code is set here.
      ExclusivityResult.REQUEST_SENT -> {
        eventLoopContinuation.exitGracefully()
      }

      // FAILED leaves the event loop first and then quits with code 1; the order means the exit
      // code is requested only after the graceful exit has been started.
      ExclusivityResult.FAILED -> {
        eventLoopContinuation.exitGracefully()
        shutdown.quit(1)
      }
    }
  }
}
