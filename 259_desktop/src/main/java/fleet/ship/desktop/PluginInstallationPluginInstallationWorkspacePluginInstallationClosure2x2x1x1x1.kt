package fleet.ship.desktop

import fleet.util.async.Consumed
import kotlinx.coroutines.CoroutineScope

/** Hands the installed plugins on to the consumer of the installation resource. */
internal class PluginInstallationPluginInstallationWorkspacePluginInstallationClosure2x2x1x1x1(
  private val cc: suspend (Unit) -> Consumed,
) : suspend (CoroutineScope) -> Consumed {
  override suspend fun invoke(scope: CoroutineScope): Consumed = cc(Unit)
}
