package fleet.frontend.settings.layout

import fleet.api.FileAddress
import fleet.common.settings.localTopLevelSettingsFileProtocolPath
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.frontend.application

/**
 * The user's settings file on the host that serves the frontend's files: the path that host
 * registered, else the path of this machine's own settings file.
 */
fun fsHostUserFileAddress(): FileAddress {
  val hostId = application.localServicesHostId
  return FileAddress(hostId, topLevelSettingsFileProtocolPath(hostId) ?: localTopLevelSettingsFileProtocolPath())
}
