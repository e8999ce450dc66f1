/*
 * Turns exceptions raised during SSH work into SshErrorInfo values, each with a user-facing title,
 * optional detail and a report status. It also defines the SSH notification category and a suspend
 * helper that shows a notification in it. The SshErrorInfo values and that helper are not
 * connected here.
 */
package fleet.ssh.frontend

import fleet.common.download.DownloadingException
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.change

import java.io.EOFException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.nio.channels.UnresolvedAddressException

import org.apache.sshd.common.SshException
import org.apache.sshd.common.channel.exception.SshChannelClosedException
import org.apache.sshd.common.channel.exception.SshChannelException

fun Throwable.parse(hostParams: SshHostParams): SshErrorInfo {
  // Branches are tried top to bottom and the first match wins, so a type listed earlier takes
  // precedence even if it also matches a later branch.
  return when (this) {
    is DownloadingException -> SshErrorInfo(uiVisibleError, reportStatus = SshReports.SshStatus.DOWNLOADING_ERROR)
    is UnresolvedAddressException -> SshErrorInfo("Failed to resolve host `${hostParams.hostname}`", reportStatus = SshReports.SshStatus.CONNECT_ERROR)
    is SocketException -> SshErrorInfo("Failed to create network socket: ${this.message}", reportStatus = SshReports.SshStatus.CONNECT_ERROR)
    is SocketTimeoutException, is ConnectionTimeoutException -> SshErrorInfo("Timeout while trying to connect to a remote host: ${this.message}", reportStatus = SshReports.SshStatus.CONNECT_ERROR)
    is EOFException, is SshChannelClosedException -> SshErrorInfo("Connection closed", this.message, reportStatus = SshReports.SshStatus.CONNECT_ERROR)
    is SshChannelException -> {
      SshErrorInfo(
        "Ssh channel $channelId failed",
        description = this.message,
        reportStatus = SshReports.SshStatus.CONNECT_ERROR
      )
    }
    is SshException -> {
      // Title falls back to the disconnect code when there is no message. The explicit logMessage
      // replaces the default so the log always records that code.
      SshErrorInfo(
        this.message ?: "Connection failed with code ${disconnectCode}",
        logMessage = "Ssh connection failed with disconnect code $disconnectCode",
        reportStatus = SshReports.SshStatus.SSH_ERROR
      )
    }
    is UnexpectedProcessResultException -> {
      // Requires the exception's message to be non-null, or this throws. The process output log
      // becomes the description.
      SshErrorInfo(
        message!!, outputLog,
        reportStatus = SshReports.SshStatus.REMOTE_PROCESS_ERROR,
      )
    }
    is UnsupportedRemotePlatformException -> {
      SshErrorInfo(
        "The platform of the remote machine (`${os}` on `${arch}`) is not supported",
        reportStatus = SshReports.SshStatus.UNSUPPORTED_REMOTE,
      )
    }
    else -> {
      // Fallback for every other type, with the exception message (possibly null) as the detail.
      SshErrorInfo("An unknown error has occurred", this.message, reportStatus = SshReports.SshStatus.UNKNOWN_ERROR)
    }
  }
}

/**
 * Shared category with id "ssh" used by createSshNotification.
 */
val SshCategory = NotificationCategory(
  NotificationCategoryId("ssh"),
  "SSH",
)

/**
 * isWarning only chooses the icon, warning when true and error otherwise. Returns the entity
 * created inside the change block.
 */
suspend fun createSshNotification(title: String, description: String, isWarning: Boolean): NotificationEntity {
  return change {
    showNotification(
      category = SshCategory,
      title = title,
      icon = if (isWarning) NotificationIcon.warning else NotificationIcon.error,
      description = description,
    )
  }
}
