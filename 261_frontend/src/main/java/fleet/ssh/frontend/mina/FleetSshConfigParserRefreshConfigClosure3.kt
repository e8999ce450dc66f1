/*
 * Suspendable closure that re-parses the SSH config through the captured parser; the coroutine
 * scope argument is ignored.
 */
package fleet.ssh.frontend.mina

import kotlinx.coroutines.CoroutineScope

internal class FleetSshConfigParserRefreshConfigClosure3(
  private val parser: FleetSshConfigParser,
) : suspend (CoroutineScope) -> List<FleetHostConfigEntry> {
  override suspend fun invoke(scope: CoroutineScope): List<FleetHostConfigEntry> {
    return parser.parseSshConfig()
  }
}
