/*
 * Suspendable closure that builds a parsing-error notification for invalid host patterns.
 */
package fleet.ssh.frontend.mina

import fleet.frontend.notifications.NotificationEntity
import fleet.ssh.frontend.createSshNotification
import kotlinx.coroutines.CoroutineScope

internal class FleetSshConfigParserParseSshConfigClosure8x2(
  private val parser: FleetSshConfigParser,
  private val rawValue: String,
) : suspend (CoroutineScope) -> NotificationEntity {
  override suspend fun invoke(scope: CoroutineScope): NotificationEntity {
    // The offending value is shown after passing through the parser's asListConfigValue, wrapped
    // in backticks.
    return createSshNotification(
      "SSH config parsing error",
      "Invalid host patterns: `${parser.asListConfigValue(rawValue)}`.",
      true,
    )
  }
}
