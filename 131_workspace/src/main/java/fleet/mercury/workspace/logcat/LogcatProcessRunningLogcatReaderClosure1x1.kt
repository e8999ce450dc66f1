/*
 * Looks up a logcat session's logcat and Android devices APIs and bundles them with the session,
 * returning null when either one is unavailable.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.MercuryAndroidDevicesApi
import fleet.mercury.protocol.MercuryLogcatApi

object LogcatProcessRunningLogcatReaderClosure1x1 : (LogcatSession) -> Triple<LogcatSession, MercuryLogcatApi, MercuryAndroidDevicesApi>? {
  override fun invoke(session: LogcatSession): Triple<LogcatSession, MercuryLogcatApi, MercuryAndroidDevicesApi>? {
    val logcatService = service(session, MercuryLogcatApi) ?: return null
    // Each elvis return exits the whole function before the Triple is built.
    return Triple(
      session,
      logcatService.api ?: return null,
      service(session, MercuryAndroidDevicesApi)?.api ?: return null
    )
  }
}
