/*
 * Stores a .NET project's target frameworks and project descriptor as a durable database entity
 * that references an owning service provider. The properties read attributes declared in the
 * companion object, and the owner getter turns the stored provider reference into a
 * DotnetProjectApi service handle.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get

import fleet.common.topology.Service
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.service
import fleet.kernel.DurableEntityType
import fleet.plugins.dotnet.common.api.DotnetProjectApi
import fleet.plugins.dotnet.common.api.FleetDotnetProjectDescriptor

import kotlinx.serialization.builtins.ListSerializer

data class DotnetProjectPropertiesEntity(override val eid: Int) : Entity {

  val owner: Service<DotnetProjectApi>
    get() = this[ownerAttr].service(DotnetProjectApi)!!

  val frameworks: List<TargetFrameworkContext> by frameworksAttr

  val descriptor: FleetDotnetProjectDescriptor by descriptorAttr

  companion object : DurableEntityType<DotnetProjectPropertiesEntity>(
    DotnetProjectPropertiesEntity::class,
    ::DotnetProjectPropertiesEntity,
  ) {
    val ownerAttr = requiredRef<ServiceProvider2>("owner", RefFlags.CASCADE_DELETE_BY)

    val frameworksAttr =
      requiredValue("frameworks", ListSerializer(TargetFrameworkContext.serializer()))

    /**
     * The descriptor is indexed, so entities can be looked up by descriptor value.
     */
    val descriptorAttr =
      requiredValue("descriptor", FleetDotnetProjectDescriptor.serializer(), Indexing.INDEXED)
  }
}
