package fleet.ssh.frontend

import fleet.frontend.notifications.NotificationCategory

/** The notification category of SSH notifications. */
val sshCategory: NotificationCategory
  get() = SshCategory
