/*
 * Serializable record of an SSH failure: display title, optional detail, report status and log
 * text.
 */
package fleet.ssh.frontend

import kotlinx.serialization.Serializable

@Serializable
data class SshErrorInfo(
  val title: String,
  val description: String? = null,
  val reportStatus: SshReports.SshStatus,
  val logMessage: String? = "$title; $description",
)
