/*
 * Durable, persisted entity that caches a per-host xmxMb value, along with an optional
 * lastUsedXmxMb that stays null until it is set.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing

import fleet.api.HostId
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

internal data class IJSettingCacheEntity(
  override val eid: Int,
) : Entity {
  var hostId: HostId by hostIdAttr
  var xmxMb: Int by xmxMbAttr
  var lastUsedXmxMb: Int? by lastUsedXmxMbAttr

  companion object : DurableEntityType<IJSettingCacheEntity>(IJSettingCacheEntity::class, ::IJSettingCacheEntity) {
    /**
     * The unique index allows at most one cache entity per host.
     */
    val hostIdAttr = requiredValue("hostId", HostId.serializer(), Indexing.UNIQUE)
    val xmxMbAttr = requiredValue("xmxMb", Int.serializer())
    val lastUsedXmxMbAttr = optionalValue("lastUsedXmxMb", Int.serializer())
  }
}
