package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor

/**
 * True once the descriptor's `expirationDate` (epoch seconds, in its metadata) has passed; a descriptor without one
 * never expires.
 */
val ShipDescriptor.isExpired: Boolean
  @JvmName("expiredOf") get() {
    val expiration = meta["expirationDate"]?.toLongOrNull() ?: return false
    return System.currentTimeMillis() / 1000 >= expiration
  }

/** Function form of [isExpired]. */
fun ShipDescriptor.isExpired(): Boolean = isExpired
