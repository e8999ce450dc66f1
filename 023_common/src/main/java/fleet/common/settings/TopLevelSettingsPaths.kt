package fleet.common.settings

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.HostId
import fleet.api.ProtocolPath

/** The path of the top-level settings file of the host [hostId], as the host told it; null while unknown. */
fun topLevelSettingsFileProtocolPath(hostId: HostId): ProtocolPath? =
  lookupOne(HostIdTopLevelSettings::hostId, hostId)?.topLevelSettingsProtocolPath

/** The path of the top-level settings file of this machine. */
fun topLevelSettingsFileProtocolPath(): ProtocolPath = localTopLevelSettingsFileProtocolPath()

/** Tells where the top-level settings file of the host [hostId] is, unless that host has told it already. */
fun ChangeScope.publishSettingsLocation(hostId: HostId, path: ProtocolPath) {
  if (lookupOne(HostIdTopLevelSettings::hostId, hostId) == null) {
    new(HostIdTopLevelSettings::class) {
      this.hostId = hostId
      this.topLevelSettingsProtocolPath = path
    }
  }
}
