package fleet.supervisor.impl.ship

import fleet.frontend.layout.WindowEntity

import kotlin.reflect.KProperty1

/** The property WindowEntity.id, to look a window up by its id. */
internal val ShipHostFunctionsLaunchShipClosure2x1x2x1: KProperty1<WindowEntity, Long?> = WindowEntity::id
