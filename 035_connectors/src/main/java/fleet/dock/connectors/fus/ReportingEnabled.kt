package fleet.dock.connectors.fus

import fleet.dock.api.DockContextElement

/** Whether this process may send any statistics at all (off in tests and where reporting is restricted). */
val reportingEnabled: DockContextElement.Key<Boolean> = DockContextElement.Key("fleet.dock.fus.reportingEnabled")
