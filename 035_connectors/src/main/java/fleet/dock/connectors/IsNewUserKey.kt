package fleet.dock.connectors

import fleet.dock.api.DockContextElement

/** The key [isNewUser] under the name its context readers give it. */
val IsNewUser: DockContextElement.Key<Boolean> get() = isNewUser
