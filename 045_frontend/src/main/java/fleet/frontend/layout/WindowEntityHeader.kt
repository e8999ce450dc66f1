package fleet.frontend.layout

/** The header of the window's layout. */
val WindowEntity.header: WindowHeaderEntity
  get() = (layout() as FleetWindowLayoutEntity).header
