/*
 * Stores a durable entity linking a host id to the protocol path of that host's top-level
 * settings; both attributes are required.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.kernel.DurableEntityType

private data class HostIdTopLevelSettings(override val eid: EID) : Entity {
  val hostId: HostId by HostIdAttr
  val topLevelSettingsProtocolPath: ProtocolPath by TopLevelSettingsProtocolPathAttr

  companion object : DurableEntityType<HostIdTopLevelSettings>(HostIdTopLevelSettings::class, ::HostIdTopLevelSettings) {
    /**
     * Unique indexing lets only one entity hold a given host id, so a host maps to one settings
     * path.
     */
    val HostIdAttr = requiredValue("hostId", HostId.serializer(), Indexing.UNIQUE)

    /**
     * Not indexed uniquely, so several hosts may share one path.
     */
    val TopLevelSettingsProtocolPathAttr = requiredValue("topLevelSettingsProtocolPath", ProtocolPath.serializer())
  }
}
