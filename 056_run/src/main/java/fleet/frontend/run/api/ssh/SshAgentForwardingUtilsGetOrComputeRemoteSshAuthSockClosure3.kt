/*
 * Reports a failed lookup of the remote forwarded-agent path: inside the given change it posts a
 * warning notification saying host SSH keys will be unavailable, then returns null as the path.
 */
package fleet.frontend.run.api.ssh

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.createSimpleNotificationWithText

internal object SshAgentForwardingUtilsGetOrComputeRemoteSshAuthSockClosure3 : (ChangeScope) -> String? {
  override fun invoke(change: ChangeScope): String? {
    val noConfigWarnMessage = "Failed to obtain remote path for forwarded SSH agent. Host's SSH keys will not be available."
    change.createSimpleNotificationWithText(commonCategory, "SSH agent forwarding", NotificationIcon.warning, noConfigWarnMessage)
    return null
  }
}
