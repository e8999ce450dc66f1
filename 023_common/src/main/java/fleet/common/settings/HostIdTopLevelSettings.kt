/*
 * Shared entity linking a host to the protocol path of its top-level settings; @Unique allows only
 * one entity per hostId, and @Indexed supports lookups by it.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.Unique
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.kernel.SharedEntity

internal interface HostIdTopLevelSettings : SharedEntity {
  @Unique
  @Indexed
  var hostId: HostId

  var topLevelSettingsProtocolPath: ProtocolPath

  companion object : LegacyEntityType<HostIdTopLevelSettings>(HostIdTopLevelSettings::class)
}
