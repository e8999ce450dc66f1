package fleet.plugins.dotnet.frontend.features.fus

import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.ServiceProvider2

/** The status entities of the provider, read through the status entity's provider lookup. */
internal fun entities(
  lookup: SharedProjectRootStatusEntity.ProviderLookup,
  provider: ServiceProvider2,
): Set<SharedProjectRootStatusEntity> = lookup.entities(provider)
