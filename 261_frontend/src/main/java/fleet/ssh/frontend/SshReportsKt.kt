/*
 * Logs one ssh_opened event: the first flag is true whenever a port is set, the second when the
 * identity file is non-blank.
 */
@file:JvmName("SshReportsKt")

package fleet.ssh.frontend

import fleet.common.log

fun reportSshOpened(hostParams: SshHostParams, sshStatus: SshReports.SshStatus) =
  SshReports.sshOpenedEvent.log(hostParams.port != null,
                                hostParams.identityFile.isNullOrBlank().not(), //Do not report actual identity file
                                sshStatus)
