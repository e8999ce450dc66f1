/*
 * Keeps an optional JVM debug address as a durable database entity, read and written through the
 * address property via the companion's AddressAttr.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version

import fleet.java.protocol.JvmDebugAddress
import fleet.kernel.DurableEntityType

@Version("1")
internal data class AttacheToDialogDataEntity(override val eid: Int) : Entity {
  var address: JvmDebugAddress? by AddressAttr

  companion object : DurableEntityType<AttacheToDialogDataEntity>(AttacheToDialogDataEntity::class, 1, ::AttacheToDialogDataEntity) {
    /**
     * Optional attribute, so address reads null until set; values are stored with
     * JvmDebugAddress's serializer.
     */
    val AddressAttr = optionalValue<JvmDebugAddress>("address", JvmDebugAddress.serializer())
  }
}
