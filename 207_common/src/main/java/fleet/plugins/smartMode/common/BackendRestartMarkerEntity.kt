/*
 * Records optional flags, per backend kind and host, saying that a restart is needed or has been
 * requested. Each property reads an attribute declared in the companion object, which also acts as
 * the entity type.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing

import fleet.api.HostId
import fleet.kernel.DurableEntityType
import fleet.plugins.smartMode.protocol.BackendKind

import kotlinx.serialization.builtins.serializer

data class BackendRestartMarkerEntity(override val eid: EID) : Entity {
  val backendKind: BackendKind by backendKindAttr
  val restartNeeded: Boolean? by restartNeededAttr

  val restartRequested: Boolean? by restartRequestedAttr

  val hostId: HostId by hostIdAttr

  companion object : DurableEntityType<BackendRestartMarkerEntity>(
    BackendRestartMarkerEntity::class, ::BackendRestartMarkerEntity
  ) {
    /**
     * Indexed, so markers can be looked up by backend kind.
     */
    val backendKindAttr = requiredValue("backendKind", BackendKind.serializer(), Indexing.INDEXED)
    /**
     * Optional, so null means the attribute is absent.
     */
    val restartNeededAttr = optionalValue("restartNeeded", Boolean.serializer())
    val restartRequestedAttr = optionalValue("restartRequested", Boolean.serializer())
    val hostIdAttr = requiredValue("hostId", HostId.serializer())
  }
}
