/*
 * Starts a JetStat ping schedule with the given machine-id generator and region mapper. It passes
 * a trailing lambda that reports a version read from the current ships snapshot, falling back to
 * the dock version.
 */
package fleet.dock.desktop

import fleet.bundles.PluginVersion
import fleet.dock.api.ShipScope
import fleet.reporting.jetstat.schedulePingJetStat
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KFunction

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1x1(
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val shipScope: ShipScope,
  private val dockVersion: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Versions are ranked with PluginVersion.fromString rather than plain string order, and
    // maxByOrNull keeps the first of equal maxima.
    schedulePingJetStat(
      anonymizedMachineIdGenerator,
      regionUrlMapper,
    ) {
      // Newest version among the running ships, or the dock's own version when none run
      shipScope.ships.value.values
        .map { entry -> entry.shipBundleDescriptor.version.version }
        .maxByOrNull { PluginVersion.fromString(it) }
      ?: dockVersion
    }
  }
}
