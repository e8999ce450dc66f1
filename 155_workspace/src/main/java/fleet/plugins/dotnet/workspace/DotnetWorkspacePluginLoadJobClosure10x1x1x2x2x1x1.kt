/*
 * Mirrors a stream of project properties into the database as one entity per descriptor. Each
 * emitted value is handled on its own. Missing deletes the entity found for the descriptor, and
 * Properties creates one only when none exists, recording the frameworks, the descriptor and the
 * service provider as owner. An existing entity is left untouched, so later Properties values do
 * not change its stored frameworks.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.topology.Service
import fleet.kernel.change
import fleet.plugins.dotnet.common.api.DotnetProjectApi
import fleet.plugins.dotnet.common.api.DotnetProjectProperties
import fleet.plugins.dotnet.common.api.FleetDotnetProjectDescriptor
import fleet.plugins.dotnet.common.entities.DotnetProjectPropertiesEntity

import kotlinx.coroutines.flow.FlowCollector

/**
 * Stores project properties collected from [projectService] in the DB,
 * and removes the stored entity once the properties are missing.
 */
internal class DotnetWorkspacePluginLoadJobClosure10x1x1x2x2x1x1(private val descriptor: FleetDotnetProjectDescriptor, private val projectService: Service<DotnetProjectApi>) : FlowCollector<DotnetProjectProperties> {
  override suspend fun emit(properties: DotnetProjectProperties) {
    when (properties) {
      // When Missing arrives and no entity is stored, the lookup yields null and nothing happens.
      DotnetProjectProperties.Missing -> {
        // Drop the cached properties entity for this descriptor.
        entityOnNonUniqueAttribute(DotnetProjectPropertiesEntity.descriptorAttr, descriptor)?.let { entity ->
          change { entity.delete() }
        }
      }
      is DotnetProjectProperties.Properties -> {
        val entity = entityOnNonUniqueAttribute(DotnetProjectPropertiesEntity.descriptorAttr, descriptor)
        // The creation runs only on the first Properties value for this descriptor, or on the
        // first one after a Missing deletion.
        if (entity == null) {
          change {
            withDefaultPart(2) {
              DotnetProjectPropertiesEntity.new {
                it[DotnetProjectPropertiesEntity.frameworksAttr] = properties.frameworks
                it[DotnetProjectPropertiesEntity.descriptorAttr] = descriptor
                // The owner is set to the provider of the service the properties came from.
                it[DotnetProjectPropertiesEntity.ownerAttr] = projectService.provider
              }
            }
          }
        }
      }
    }
  }
}
