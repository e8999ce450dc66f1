/*
 * Declares a rhizomedb entity type whose instances hold two required references, one optional
 * progress reference and one indexed UID value. The companion defines these attributes and the
 * class reads them back through delegated properties.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.util.UID

data class DotnetBackendEntity(override val eid: EID) : Entity {

  /**
   * The companion doubles as the EntityType, and passing the constructor lets the database build
   * instances from an EID.
   */
  companion object : EntityType<DotnetBackendEntity>(DotnetBackendEntity::class, ::DotnetBackendEntity) {
    val dotnetBackendServicesContainerAttr: Attributes<DotnetBackendEntity>.Required<DotnetBackendServicesContainer> =
      DotnetBackendEntity.requiredRef<DotnetBackendServicesContainer>("dotnetBackendServicesContainer", RefFlags.CASCADE_DELETE)
    val activeSolutionAttr: Attributes<DotnetBackendEntity>.Required<ActiveSolutionFileEntity> =
      DotnetBackendEntity.requiredRef<ActiveSolutionFileEntity>("activeSolution", RefFlags.CASCADE_DELETE_BY)
    val progressAttr: Attributes<DotnetBackendEntity>.Optional<LaunchDotnetBackendProgressEntity> =
      DotnetBackendEntity.optionalRef<LaunchDotnetBackendProgressEntity>("progress", RefFlags.CASCADE_DELETE)
    /**
     * Indexed, so entities can be looked up by their processId value, which is stored with the UID
     * serializer.
     */
    val processIdAttr: Attributes<DotnetBackendEntity>.Required<UID> =
      DotnetBackendEntity.requiredValue<UID>("processId", UID.serializer(), Indexing.INDEXED)
  }

  val dotnetBackendServicesContainer by dotnetBackendServicesContainerAttr
  val activeSolution by activeSolutionAttr
  val progress by progressAttr
  val processId by processIdAttr
}
