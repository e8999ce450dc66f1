/*
 * Suspendable closure that builds a notification saying the SSH config file at the captured path
 * is ignored because the file does not exist.
 */
package fleet.ssh.frontend.mina

import fleet.frontend.notifications.NotificationEntity
import fleet.ssh.frontend.createSshNotification
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope

internal class FleetSshConfigParserParseSshConfigClosure3(
  private val path: Path,
) : suspend (CoroutineScope) -> NotificationEntity {
  override suspend fun invoke(scope: CoroutineScope): NotificationEntity {
    return createSshNotification(
      "SSH config file ignored",
      "File `$path` does not exist.",
      true,
    )
  }
}
