/*
 * Forms one link in a chain of startup stages. Each call takes a coroutine scope and a
 * not-yet-finished HTTP client, starts one background job, and registers that job with track under
 * the label "loadMachineId". It then hands ProgramArgumentsLauncher to use. Every value this class
 * was built with is forwarded unchanged, and the HTTP client deferred received at call time is
 * added to them, so the next stage holds both. This code awaits none of the deferred values
 * itself; they travel on as Deferred objects.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.util.async.track
import fleet.util.async.use
import java.nio.file.Path
import javax.net.ssl.TrustManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Implements the suspend function type (CoroutineScope, Deferred<HttpClientApi>) -> Unit, so a
 * caller runs it as a callback rather than through a named method. Its fields mirror
 * ProgramArgumentsLauncher's constructor minus httpClientApi, which arrives only as the call
 * argument. A value added to the chain must be added here and passed along at the call below.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2(
    private val args: Array<out String>,

    private val dockPaths: Deferred<DockPaths>,

    private val runMode: RunMode,

    private val reportingEnabled: Boolean,
    private val dockVersion: String,

    private val mainThread: MainThread,

    private val dockResources: DesktopDockResources,

    private val userHome: Path,
    private val shipScopeDeferred: CompletableDeferred<ShipScope>,
    private val recentShipsDeferred: CompletableDeferred<RecentShips>,
    private val dockMetadata: Deferred<DockMetadata?>,
    private val shutdown: DockExit,

    private val desktopDock: DesktopDock,
    private val mainThreadContinuation: MainThread.MainThreadContinuation,

    private val startupStatistics: DockStartupStatistics,

    private val env: Deferred<ShellEnv>,

    private val localSettings: Deferred<Map<String, String?>?>,

    private val distributionLayout: FleetDistributionLayout,

    private val trustManagerDeferred: Deferred<TrustManager>,

    private val dockModuleLayersStorage: DockModuleLayersStorage,
    private val apiModuleLayer: ModuleLayer,

    private val httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration?,

    private val workspaceOnly: Boolean
) : suspend (CoroutineScope, Deferred<HttpClientApi>) -> Unit {
    // Loads the machine id in the background and hands it on to the program arguments stage.
    override suspend fun invoke(scope: CoroutineScope, httpClientApi: Deferred<HttpClientApi>) {
        // scope.async uses the default start mode, so the block is scheduled at once. That work is
        // therefore already under way when ProgramArgumentsLauncher is built and handed to use.
        // The launcher's invoke takes a CoroutineScope and a Deferred<String?> named machineId,
        // the next value the chain adds.
        track(
            scope.async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x1()),
            "loadMachineId"
        ).use(
            ProgramArgumentsLauncher(
                args = args,

                dockPaths = dockPaths,

                runMode = runMode,

                httpClientApi = httpClientApi,

                reportingEnabled = reportingEnabled,
                dockVersion = dockVersion,

                mainThread = mainThread,

                dockResources = dockResources,

                userHome = userHome,
                shipScopeDeferred = shipScopeDeferred,
                recentShipsDeferred = recentShipsDeferred,
                dockMetadata = dockMetadata,
                shutdown = shutdown,

                desktopDock = desktopDock,
                mainThreadContinuation = mainThreadContinuation,

                startupStatistics = startupStatistics,

                env = env,

                localSettings = localSettings,

                distributionLayout = distributionLayout,

                trustManagerDeferred = trustManagerDeferred,

                dockModuleLayersStorage = dockModuleLayersStorage,
                apiModuleLayer = apiModuleLayer,

                httpProxyConfigurationProvider = httpProxyConfigurationProvider,

                workspaceOnly = workspaceOnly
            )
        )
    }
}
