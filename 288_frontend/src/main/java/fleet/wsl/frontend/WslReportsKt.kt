/*
 * Logs the wsl_opened event with the given WSL version and status.
 */
@file:JvmName("WslReportsKt")

package fleet.wsl.frontend

import fleet.common.log

fun reportWslOpened(wslVersion: Int, status: WslReports.WslStatus) = log(
  WslReports.WslOpenedEvent,
  wslVersion,
  status
)
