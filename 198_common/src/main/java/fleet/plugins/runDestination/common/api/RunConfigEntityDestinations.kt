package fleet.plugins.runDestination.common.api

import fleet.common.run.api.RunConfigEntity
import fleet.plugins.runDestination.protocol.RunDestination

fun RunConfigEntity.getDestinationNavigationKey(): String = destinationNavigationKey

fun RunConfigEntity.findAvailableRunConfigDestinations(): Set<RunDestination>? =
  findAvailableRunConfigDestinations(this)

/** The destinations chosen for this run config: see [findRunConfigDestinations]. */
fun RunConfigEntity.findRunConfigDestinations(): List<RunDestination>? =
  findRunConfigDestinations(this)
