/*
 * Defines a database entity that stores the set of file addresses found for one shared workspace
 * root. Both attributes are required, and the properties read them through the companion's
 * attribute descriptors, so an instance holds only its eid.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import kotlinx.serialization.builtins.SetSerializer

data class LatestDiscoveredProjectStructure(override val eid: EID) : Entity {
  companion object : EntityType<LatestDiscoveredProjectStructure>(LatestDiscoveredProjectStructure::class, ::LatestDiscoveredProjectStructure) {
    /**
     * The whole set is stored as one value, encoded with a set serializer of file addresses.
     */
    val matchesAttr: Attributes<LatestDiscoveredProjectStructure>.Required<Set<FileAddress>> =
      requiredValue("matches", SetSerializer(FileAddress.serializer()))
    /**
     * A required reference flagged UNIQUE and CASCADE_DELETE_BY, which ties this entity's
     * uniqueness and deletion to the referenced root.
     */
    val sharedWorkspaceRootEntityAttr: Attributes<LatestDiscoveredProjectStructure>.Required<SharedWorkspaceRootEntity> =
      requiredRef("sharedWorkspaceRootEntity", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }

  val matches: Set<FileAddress> by matchesAttr
  val sharedWorkspaceRootEntity: SharedWorkspaceRootEntity by sharedWorkspaceRootEntityAttr
}
