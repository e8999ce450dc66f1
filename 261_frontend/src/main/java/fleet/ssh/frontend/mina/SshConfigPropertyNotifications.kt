package fleet.ssh.frontend.mina

import fleet.frontend.notifications.NotificationEntity
import fleet.ssh.frontend.createSshNotification

/** Tells the user that the SSH config property [name] could not be read from [value] and its default is used. */
internal suspend fun failedToParseSshConfigProperty(name: String, value: String): NotificationEntity =
  createSshNotification(
    "SSH config property ignored",
    "Failed to parse property $name with value `$value`. Falling back to default.",
    true,
  )
