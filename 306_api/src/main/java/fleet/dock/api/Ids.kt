package fleet.dock.api

import fleet.util.UID
import kotlinx.serialization.Serializable

/** A ship (a running frontend, workspace or server process) as the dock knows it. */
@Serializable
data class ShipId(val id: String) {
  constructor(uid: UID) : this(uid.id)

  val uid: UID get() = UID.fromString(id)
  override fun toString(): String = id
}

/** The kind of a ship (LOCAL, REMOTE, WORKSPACE_SERVER, …). */
@Serializable
data class ShipType(val name: String) {
  override fun toString(): String = name
}

/** A colour theme by its id. */
@Serializable
data class ThemeId(val id: String) {
  override fun toString(): String = id
}

/** An entry of the system keychain: the service and the account it belongs to. */
@Serializable
data class KeychainKey(val service: String, val account: String)
