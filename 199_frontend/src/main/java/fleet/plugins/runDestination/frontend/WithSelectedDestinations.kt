package fleet.plugins.runDestination.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.protocol.run.RunTask

/**
 * [runTask] with [destination] as its destinations; with [keepRecentMode] the choice is also stored
 * on the run config as its selection.
 */
@JvmName("withSelectedDestinationsOf")
suspend fun withSelectedDestinations(
  runTask: RunTask,
  keepRecentMode: Boolean,
  runConfigEntity: RunConfigEntity,
  debug: Boolean,
  destination: List<RunDestination>,
): RunTask = runTask.withSelectedDestinations(
  select = keepRecentMode,
  runConfigEntity = runConfigEntity,
  debug = debug,
  destinations = destination
)
