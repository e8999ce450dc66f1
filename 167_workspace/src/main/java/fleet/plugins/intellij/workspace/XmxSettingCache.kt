package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.new
import fleet.api.HostId

/** The heap size a host's backend starts with until it is raised after running out of memory. */
internal const val INITIAL_BACKEND_XMX_MB: Int = 2048

/** The heap setting cache of [hostId]'s backend; made with [INITIAL_BACKEND_XMX_MB] when the host has none yet. */
internal fun ChangeScope.getOrCreateInMemoryXmxSetting(hostId: HostId): IJSettingCacheEntity =
  lookupOne(IJSettingCacheEntity::hostId, hostId) ?: new(IJSettingCacheEntity) {
    it[IJSettingCacheEntity.hostIdAttr] = hostId
    it[IJSettingCacheEntity.xmxMbAttr] = INITIAL_BACKEND_XMX_MB
  }
