/*
 * Durable database entity that records a ship host: its indexed supervisor key, host id,
 * serialized params, auto-connect flag and optional latest use date. Hosts are ordered by latest
 * use date, and a missing date counts as Long.MAX_VALUE. The connection property looks up the
 * ShipHostConnectionEntity whose Host attribute points at this entity.
 */
package fleet.supervisor.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.optionalValue

import fleet.kernel.DurableEntityType
import fleet.util.openmap.SerializedValue

import kotlinx.serialization.builtins.serializer

data class ShipHostEntity(
    override val eid: EID
) : Entity, Comparable<ShipHostEntity> {
    val supervisorKey by Supervisor
    val hostId by HostId
    val hostParams by HostParams
    val latestUseDate by LatestUseDate
    internal val autoConnect by AutoConnect

    /**
     * A dated host sorts before an undated one: dates 5 and null compare as 5 against
     * Long.MAX_VALUE. Two undated hosts compare equal.
     */
    override fun compareTo(other: ShipHostEntity): Int =
        (latestUseDate ?: Long.MAX_VALUE) compareTo (other.latestUseDate ?: Long.MAX_VALUE)

    val connection: ShipHostConnectionEntity?
        get() = entity(ShipHostConnectionEntity.Host, this)

    companion object : DurableEntityType<ShipHostEntity>(ShipHostEntity::class, 2, ::ShipHostEntity) {
        internal val Supervisor = requiredValue("supervisorKey", SupervisorKey.serializer(), Indexing.INDEXED)
        internal val HostId = requiredValue("hostId", SerializedValue.serializer())
        internal val HostParams = requiredValue("hostParams", SerializedValue.serializer())
        // Hosts created without this value default to false.
        internal val AutoConnect = requiredValue("autoConnect", Boolean.serializer()) { false }
        internal val LatestUseDate = optionalValue("latestUseDate", Long.serializer(), default = { Long.MAX_VALUE })

        // Finds hosts through the index declared on the Supervisor attribute.
        fun bySupervisorKey(key: SupervisorKey) = com.jetbrains.rhizomedb.entities(Supervisor, key)

        // These getters expose the attribute objects, and their JvmName annotations give them JVM
        // names ending in Attr.
        @get:JvmName("supervisorAttr") val supervisor get() = Supervisor
        @get:JvmName("autoConnectAttr") internal val autoConnect get() = AutoConnect
        @get:JvmName("hostParamsAttr") internal val hostParams get() = HostParams
        @get:JvmName("latestUseDateAttr") internal val latestUseDate get() = LatestUseDate
    }
}
