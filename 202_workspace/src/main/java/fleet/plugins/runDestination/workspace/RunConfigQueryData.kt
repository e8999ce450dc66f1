/*
 * Bundles the navigation key, run config entity, destination provider and destination context that
 * make up one run config query.
 */
package fleet.plugins.runDestination.workspace

import fleet.common.run.api.RunConfigEntity
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.plugins.runDestination.workspace.api.RunDestinationProvider

internal data class RunConfigQueryData(
  val destinationNavigationKey: String,
  val runConfigEntity: RunConfigEntity,
  val runDestinationProvider: RunDestinationProvider,
  val runDestinationContext: RunDestinationContext
)
