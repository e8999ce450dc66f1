package fleet.supervisor.impl.ship

import fleet.supervisor.api.UriHandler

/** Hands a program URL to [this] handler: a missing path is the root, parameters without a value are left out. */
internal suspend fun UriHandler.handle(uri: String?, params: Map<String, String?>) {
  handle(uri ?: "/", params.mapNotNull { (k, v) -> v?.let { k to it } }.toMap())
}
