/*
 * Builds the notification shown when an SSH config property lists no supported algorithms and the
 * default is used instead.
 */
package fleet.ssh.frontend.mina

import fleet.frontend.notifications.NotificationEntity
import fleet.ssh.frontend.createSshNotification
import kotlinx.coroutines.CoroutineScope

class FleetSshClientConfigureFactoriesClosure2x2(
  private val configProperty: String,
  private val config: String
) : suspend (CoroutineScope) -> NotificationEntity {
  override suspend fun invoke(scope: CoroutineScope): NotificationEntity {
    // Both the property name and its raw value appear verbatim in the message text.
    return createSshNotification(
      "Unsupported SSH config property value",
      "SSH config property $configProperty with value `$config` contains no supported algorithms. Falling back to default.",
      true
    )
  }
}
