/*
 * Stores a list of run destinations in a RunTask's string meta map as JSON under one fixed key,
 * and reads them back; a task without that key reads as having no destinations.
 */
package fleet.plugins.runDestination.protocol

import fleet.protocol.run.RunTask
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

private const val RUN_TASK_DESTINATION_NAME_META_KEY = "RUN_TASK_DESTINATION_NAME_META_KEY"
private val DESTINATION_NAMES_SERIALIZER: Json = Json

fun runTaskDestinationsMeta(destinations: List<RunDestination>): Pair<String, String> {
  return RUN_TASK_DESTINATION_NAME_META_KEY to DESTINATION_NAMES_SERIALIZER.encodeToString<List<RunDestination>>(destinations)
}

/**
 * Adding the pair to meta replaces any earlier destination list under the same key.
 */
fun RunTask.withDestinations(destinations: List<RunDestination>): RunTask =
  copy(meta = meta + runTaskDestinationsMeta(destinations))

/**
 * Decodes the JSON again on every access.
 */
val RunTask.destinations: List<RunDestination>
  get() = meta[RUN_TASK_DESTINATION_NAME_META_KEY]?.let { DESTINATION_NAMES_SERIALIZER.decodeFromString<List<RunDestination>>(it) } ?: emptyList()

/**
 * Null when no destination list is stored or the stored list is empty.
 */
val RunTask.destination: RunDestination?
  get() = destinations.firstOrNull()

/** The same list as [destinations], in call form. */
@JvmName("destinationsOf")
fun RunTask.getDestinations(): List<RunDestination> = destinations
