/*
 * Suspendable closure that builds a notification saying the config file at the captured path is
 * ignored for bad access permissions.
 */
package fleet.ssh.frontend.mina

import fleet.frontend.notifications.NotificationEntity
import fleet.ssh.frontend.createSshNotification
import java.nio.file.Path
import java.util.AbstractMap
import kotlinx.coroutines.CoroutineScope

internal class FleetSshConfigParserParseSshConfigClosure5x2(
  private val path: Path,
  private val badPermissions: AbstractMap.SimpleImmutableEntry<String, Any>,
) : suspend (CoroutineScope) -> NotificationEntity {
  override suspend fun invoke(scope: CoroutineScope): NotificationEntity {
    // The entry's key is the human-readable reason text, shown in the message after the path.
    return createSshNotification(
      "SSH config file ignored",
      "File `$path` has bad access permissions: ${badPermissions.key}.",
      true,
    )
  }
}
