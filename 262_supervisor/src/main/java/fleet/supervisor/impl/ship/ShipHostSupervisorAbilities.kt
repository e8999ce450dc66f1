package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.entity
import fleet.supervisor.api.ShipHostEntity

/** A new connection can be made with this supervisor when it offers a form for one. */
val ShipHostSupervisorEntity.canCreateNewConnection: Boolean
  get() = supervisor.newConnectionRenderer != null

/** A connection of this supervisor can be edited when it offers a form for that. */
val ShipHostSupervisorEntity.canEditConnection: Boolean
  get() = supervisor.editConnectionRenderer != null

/** A host is available while the supervisor that manages it is registered. */
val ShipHostEntity.isAvailable: Boolean
  get() = entity(ShipHostSupervisorEntity.Key, supervisorKey) != null

@JvmName("isAvailableOf")
fun ShipHostEntity.isAvailable(): Boolean = isAvailable
