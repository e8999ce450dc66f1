/*
 * Forms the second link of the same chain. It is called with a scope and the Deferred<String?>
 * from the previous stage, starts a job built from args, and registers that job with track under
 * "getProgramArguments". It then passes the next stage to use. That stage receives every
 * constructor value, args included, plus machineId, so the deferred inputs gathered so far travel
 * on together. This code only launches and forwards, and awaits none of the deferred values
 * itself.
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
 * The fields match those of the stage that builds this class, plus httpClientApi, which that stage
 * supplied from its own call argument. shipScopeDeferred, recentShipsDeferred and dockMetadata are
 * declared without private, so any code holding a launcher can read them. The remaining fields are
 * visible only inside this class.
 */
internal class ProgramArgumentsLauncher(
    private val args: Array<out String>,

    private val dockPaths: Deferred<DockPaths>,

    private val runMode: RunMode,

    private val httpClientApi: Deferred<HttpClientApi>,

    private val reportingEnabled: Boolean,
    private val dockVersion: String,

    private val mainThread: MainThread,

    private val dockResources: DesktopDockResources,
    private val userHome: Path,
    val shipScopeDeferred: CompletableDeferred<ShipScope>,
    val recentShipsDeferred: CompletableDeferred<RecentShips>,
    val dockMetadata: Deferred<DockMetadata?>,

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
) : suspend (CoroutineScope, Deferred<String?>) -> Unit {
    // Resolves the program arguments in the background and continues startup while they are tracked.
    override suspend fun invoke(scope: CoroutineScope, machineId: Deferred<String?>) {
        // args goes both into the async block, which is scheduled at once under the default start
        // mode, and into the next stage, so the raw array stays available to later code after the
        // job starts. The machineId parameter is the only value the next stage gets that this
        // class does not store. If a value is added to the chain, change the field list and this
        // argument list together, or the hand-off will be incomplete.
        track(
            scope.async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x1(args)),
            "getProgramArguments"
        ).use(
            DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2(
                dockPaths = dockPaths,
                runMode = runMode,
                httpClientApi = httpClientApi,
                reportingEnabled = reportingEnabled,
                dockVersion = dockVersion,
                mainThread = mainThread,
                dockResources = dockResources,
                userHome = userHome,

                args = args,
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
                machineId = machineId,

                httpProxyConfigurationProvider = httpProxyConfigurationProvider,

                workspaceOnly = workspaceOnly
            )
        )
    }
}
