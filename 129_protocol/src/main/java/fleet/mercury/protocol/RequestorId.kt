/*
 * Attaches a RequestorId to run tasks and run destination contexts by storing it as JSON under one
 * fixed key in their string meta maps, and reads it back from there. Setters return a copy with
 * the updated map; getters yield null when the key is missing.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.RunTask
import fleet.util.serialization.defaultJson
import kotlinx.serialization.builtins.nullable

@Serializable
/** [RequestorId] identifies the user and host that requested a dialog */
data class RequestorId(val userId: String, val hostId: String)

private const val REQUESTOR_ID_META_KEY = "REQUESTOR_ID_META_KEY"

/**
 * Adding the pair overwrites any earlier entry for the key, so only the latest requestor is kept.
 */
private fun Map<String, String>.withRequestorId(requestorId: RequestorId) =
  this + (REQUESTOR_ID_META_KEY to defaultJson.encodeToString(RequestorId.serializer(), requestorId))

fun RunTask.withRequestorId(requestorId: RequestorId) =
  copy(meta = meta.withRequestorId(requestorId))

fun RunDestinationContext.withRequestorId(requestorId: RequestorId) =
  when (this) {
    is RunDestinationContext.Descriptor -> copy(meta = meta.withRequestorId(requestorId))
    is RunDestinationContext.DocumentLocation -> copy(meta = meta.withRequestorId(requestorId))
  }

private inline val Map<String, String>.requestorId: RequestorId?
  get() = this[REQUESTOR_ID_META_KEY]?.let { defaultJson.decodeFromString(RequestorId.serializer().nullable, it) }

val RunTask.requestorId: RequestorId?
  get() = meta.requestorId

val RunDestinationContext.requestorId: RequestorId?
  get() = meta.requestorId
