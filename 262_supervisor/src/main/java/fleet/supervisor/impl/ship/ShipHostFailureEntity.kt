package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entity
import fleet.supervisor.api.ShipHostEntity
import kotlinx.serialization.builtins.serializer

/**
 * A failure of connecting to [host], shown to the user until it is deleted; goes away with the host.
 */
data class ShipHostFailureEntity(override val eid: EID) : Entity {
  val host: ShipHostEntity by Companion.host
  val title: String by Companion.title
  val description: String? by Companion.description

  companion object : EntityType<ShipHostFailureEntity>(ShipHostFailureEntity::class, ::ShipHostFailureEntity) {
    val host = requiredRef<ShipHostEntity>("host", RefFlags.CASCADE_DELETE_BY)
    val title = requiredValue("title", String.serializer())
    val description = optionalValue("description", String.serializer())
  }
}

/** The failure recorded for this host, or null. */
val ShipHostEntity.failure: ShipHostFailureEntity?
  get() = entity(ShipHostFailureEntity.host, this)

@JvmName("failureOf")
fun getFailure(host: ShipHostEntity): ShipHostFailureEntity? = host.failure

/** Whether the failure says more than its title. */
val ShipHostFailureEntity.hasDescription: Boolean
  get() = !description.isNullOrBlank()
