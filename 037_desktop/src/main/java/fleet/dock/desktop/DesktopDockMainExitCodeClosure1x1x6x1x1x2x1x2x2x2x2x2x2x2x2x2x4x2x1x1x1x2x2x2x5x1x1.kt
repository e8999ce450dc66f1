/*
 * Runs one stage of the desktop dock's startup as a suspending block over a coroutine scope. Its
 * dependencies are held as constructor fields, and invoking it wraps the work in a desktop
 * start/stop lifecycle report. Inside that report it first builds the supervisor ship API resource
 * from the ship scope, local storage result, metadata and paths. It then passes the rest of the
 * work, with every other dependency, to that resource's use call. Most dependencies arrive as
 * Deferred values and are handed on here without being awaited, and the four values behind the
 * resource are passed to both closures.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.connectors.LifecycleReports
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.DockLifecycleReports
import fleet.dock.impl.FleetProtocolHandlerImpl
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.reporting.fus.api.FusApi
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.async.track

import javax.net.ssl.TrustManager

import kotlin.reflect.KFunction

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

/**
 * Implements suspend (CoroutineScope) -> Unit so an instance can stand wherever such a block is
 * expected. Only fusApi and startupStatistics are read directly by invoke, and every other field
 * is only forwarded to one of the two closures.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1(
    private val fusApi: FusApi,
    private val startupStatistics: DockStartupStatistics,
    private val shipScopeDeferred: CompletableDeferred<ShipScope>,
    private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
    private val dockMetadata: Deferred<DockMetadata>,
    private val dockPaths: Deferred<DockPaths>,
    private val env: Deferred<ShellEnv>,
    private val localSettings: Deferred<Map<String, String>>,
    private val httpClientApi: Deferred<HttpClientApi>,
    private val shutdown: DockExit,
    private val keychain: Deferred<KeychainApi>,
    private val desktopDock: DesktopDock,
    private val distributionLayout: FleetDistributionLayout,
    private val anonymizedMachineIdGenerator: KFunction<String>,
    private val fileManager: Deferred<FileManager>,
    private val trustManagerDeferred: Deferred<TrustManager>,
    private val dockModuleLayersStorage: DockModuleLayersStorage,
    private val apiModuleLayer: ModuleLayer,
    private val dockVersion: String,
    private val machineId: Deferred<String>,
    private val regionUrlMapper: suspend (String) -> String,
    private val httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration,
    private val regionSettings: RegionSettings,
    private val windowManager: Deferred<WindowManager>,
    private val recentShipsDeferred: CompletableDeferred<RecentShips>,
    private val args: Array<String>,
    private val normalizedArgs: Deferred<Array<String>>,
    private val runMode: RunMode,
    private val workspaceOnly: Boolean,
    private val filesToOpenDeferred: CompletableDeferred<List<String>>,
    private val protocolHandler: Deferred<FleetProtocolHandlerImpl>,
) : suspend (CoroutineScope) -> Unit {
    // The steps run in a fixed order: the resource is declared and tracked before use is called,
    // so the second closure always runs against that same supervisorShipApi value.
    override suspend fun invoke(scope: CoroutineScope) {
        // Both the resource creation and the use call sit inside this block, so the desktop
        // lifecycle report, fed by fusApi and startupStatistics, brackets the whole stage.
        DockLifecycleReports.reportAppStartStop(fusApi, LifecycleReports.AppType.Desktop, startupStatistics) {
            // The rest of the dock runs while the supervisor ship API resource is held
            val supervisorShipApi = resource(
                DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x1(
                    shipScopeDeferred, localStorageCreationResult, dockMetadata, dockPaths
                )
            ).async().track("supervisorShipApi")
            // shipScopeDeferred, localStorageCreationResult, dockMetadata and dockPaths are passed
            // again here alongside the other dependencies, so this closure sees the same Deferred
            // instances that built the resource.
            supervisorShipApi.use(
                DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2(
                    localStorageCreationResult, env, dockPaths, localSettings, httpClientApi, shutdown, keychain,
                    desktopDock, distributionLayout, anonymizedMachineIdGenerator, fileManager, trustManagerDeferred,
                    dockModuleLayersStorage, dockMetadata, apiModuleLayer, dockVersion, machineId, regionUrlMapper,
                    httpProxyConfigurationProvider, regionSettings, windowManager, shipScopeDeferred,
                    recentShipsDeferred, args, normalizedArgs, runMode, workspaceOnly, filesToOpenDeferred,
                    protocolHandler
                )
            )
        }
    }
}
