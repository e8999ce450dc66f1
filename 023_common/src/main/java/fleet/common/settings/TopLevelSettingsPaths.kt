package fleet.common.settings

import com.jetbrains.rhizomedb.lookupOne
import fleet.api.HostId
import fleet.api.ProtocolPath

/** The path of the top-level settings file of the host [hostId], as the host told it; null while unknown. */
fun topLevelSettingsFileProtocolPath(hostId: HostId): ProtocolPath? =
  lookupOne(HostIdTopLevelSettings::hostId, hostId)?.topLevelSettingsProtocolPath

/** The path of the top-level settings file of this machine. */
fun topLevelSettingsFileProtocolPath(): ProtocolPath = localTopLevelSettingsFileProtocolPath()
