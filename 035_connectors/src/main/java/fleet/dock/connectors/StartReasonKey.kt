package fleet.dock.connectors

import fleet.dock.api.DockContextElement

/** The context key under which a ship finds why it is started, as [startReason]. */
val StartReason: DockContextElement.Key<LocalWorkspaceParams.ShipStartReason>
  get() = startReason
