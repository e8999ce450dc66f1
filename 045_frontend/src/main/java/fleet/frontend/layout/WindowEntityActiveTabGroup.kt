package fleet.frontend.layout

/** The active tab group of the window's layout; null while the header holds focus. */
val WindowEntity.activeTabGroup: TabGroupEntity?
  get() = (layout() as FleetWindowLayoutEntity).activeTabGroup
