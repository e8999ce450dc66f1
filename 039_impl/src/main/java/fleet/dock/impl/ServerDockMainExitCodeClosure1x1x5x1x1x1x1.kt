/*
 * Runs the dock's main body inside three nested setup scopes: a shell environment that supplies
 * proxy settings, an anonymized machine-id generator, and a machine-id scope whose value is
 * ignored. Inside them it creates a lazily started, tracked deferred for the trust manager. It
 * then runs the next closure with that deferred installed under the trustManager key as a context
 * element, passing along the constructor's startup data.
 */
package fleet.dock.impl

import fleet.dock.api.DockContextElement
import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.connectors.trustManager
import fleet.dock.impl.fus.withAnonymizedMachineIdGenerator
import fleet.dock.impl.fus.withMachineId
import fleet.util.async.track
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Every constructor value is forwarded unchanged to the inner closure; distributionLayout is also
 * used to set up the shell environment.
 */
internal class ServerDockMainExitCodeClosure1x1x5x1x1x1x1(
  private val distributionLayout: FleetDistributionLayout,
  private val dockPaths: DockPaths,
  private val dockVersion: String,
  private val startupStatistics: DockStartupStatistics,
  private val args: Array<String>,
  private val apiModuleLayer: ModuleLayer,
  private val shutdown: DockExit,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is not used here.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    // Each helper's block runs inside the previous one, so the inner closure sees the proxy
    // settings and the generator only while all three scopes are open.
    withShellEnvironment(distributionLayout) { _, proxySettings ->
      withAnonymizedMachineIdGenerator { anonymizedMachineIdGenerator ->
        withMachineId { _ ->
          // the trust manager is loaded lazily, on first use
          track(async(start = CoroutineStart.LAZY, block = ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x1()), "trust manager").use { trustManagerDeferred ->
            withContext(
              DockContextElement(trustManager, trustManagerDeferred),
              ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1(
                proxySettings,
                trustManagerDeferred,
                dockPaths,
                dockVersion,
                anonymizedMachineIdGenerator,
                startupStatistics,
                args,
                distributionLayout,
                apiModuleLayer,
                shutdown,
              )
            )
          }
        }
      }
    }
  }
}
