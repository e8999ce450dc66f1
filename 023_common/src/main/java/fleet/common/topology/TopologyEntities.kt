package fleet.common.topology

import com.jetbrains.rhizomedb.EntityTypeRegistry
import fleet.common.topology.impl.ImplementationContainer
import fleet.kernel.plugins.ContributionScope

/** Makes the topology's entity types known to the database of the plugin that loads [scope]. */
@Suppress("UNUSED_PARAMETER")
fun topologyEntities(scope: ContributionScope) {
  EntityTypeRegistry.register(TopologyEndpointEntity)
  EntityTypeRegistry.register(ServiceProvider2)
  EntityTypeRegistry.register(ServiceEntity2)
  EntityTypeRegistry.register(ContractIndexEntry)
  EntityTypeRegistry.register(ContractMatch)
  EntityTypeRegistry.register(ImplementationContainer)
}
