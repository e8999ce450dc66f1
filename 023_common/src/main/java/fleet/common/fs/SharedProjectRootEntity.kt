/*
 * Defines a durable shared project root entity. Each property reads or writes through an attribute
 * declared in the companion object. The companion is also the entity type: it has schema version
 * 2, matching the @Version annotation, and builds instances from an EID. The id is unique-indexed,
 * and the file address, tag and configurators are indexed. Workspace root relations are a
 * many-reference flagged UNIQUE and CASCADE_DELETE.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Version

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.kernel.DurableEntityType

@Version("2")
data class SharedProjectRootEntity(override val eid: EID) : Entity, Presentable {
  /**
   * The path comes from the tag's own file address, not from the fileAddress property. Its
   * elements are joined with ", " (the joinToString default), then a space and the tag label are
   * appended.
   */
  override val presentableText: String
    get() = "${tag.fileAddress.path.joinToString()} ${tag.label}"

  var id: ProjectRootId by IdAttr

  val workspaceRootRelations: Set<WorkspaceRootRelation> by WorkspaceRootRelationsAttr

  var fileAddress: FileAddress by FileAddressAttr

  var tag: Tag by TagAttr

  val configurators: Set<ConfiguratorId> by ConfiguratorsAttr

  companion object : DurableEntityType<SharedProjectRootEntity>(SharedProjectRootEntity::class, 2, ::SharedProjectRootEntity) {
    val IdAttr = requiredValue("id", ProjectRootId.serializer(), Indexing.UNIQUE)
    val WorkspaceRootRelationsAttr = manyRef<WorkspaceRootRelation>("workspaceRootRelations", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE)
    val FileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)
    val TagAttr = requiredValue("tag", Tag.serializer(), Indexing.INDEXED)
    val ConfiguratorsAttr = manyValues("configurators", ConfiguratorId.serializer(), Indexing.INDEXED)

    // The same attributes under the names that most callers use.
    @get:JvmName("getIdAttribute") val idAttr get() = IdAttr
    @get:JvmName("getFileAddressAttribute") val fileAddressAttr get() = FileAddressAttr
    @get:JvmName("getTagAttribute") val tagAttr get() = TagAttr
    @get:JvmName("getConfiguratorsAttribute") val configuratorsAttr get() = ConfiguratorsAttr
  }
}
