/*
 * A durable rhizomedb entity that stores memory figures in MB: system memory, xmxMb, and the
 * startedAndNotOOM flag. The companion object defines three required attributes. Each instance
 * property delegates to one of them, so reads return the value stored for this entity.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class IntellijXmxStatsEntity(override val eid: EID) : Entity {

  companion object : DurableEntityType<IntellijXmxStatsEntity>(
    IntellijXmxStatsEntity::class,
    ::IntellijXmxStatsEntity,
  ) {
    /**
     * The attribute names in these strings are the keys used when the values are serialized.
     */
    val SystemMemoryMbAttr: Required<Int> = requiredValue("systemMemoryMb", Int.serializer())
    val XmxMbAttr: Required<Int> = requiredValue("xmxMb", Int.serializer())
    val StartedAndNotOOMAttr: Required<Boolean> = requiredValue("startedAndNotOOM", Boolean.serializer())
  }

  val systemMemoryMb: Int by SystemMemoryMbAttr
  val xmxMb: Int by XmxMbAttr
  val startedAndNotOOM: Boolean by StartedAndNotOOMAttr
}
