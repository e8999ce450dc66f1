/*
 * Declares a durable database entity for a shared project root, whose properties are stored in
 * attributes defined by its companion object and indexed so queries can find roots by id, address,
 * tag or configurator.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Version
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.kernel.DurableEntityType

@Version("2")
data class SharedProjectRootEntity(override val eid: Int) : Entity, Presentable {

  /**
   * Joins the tag's own path segments with the default comma separator, then appends its label;
   * the fileAddress attribute is not used here.
   */
  override fun getPresentableText(): String = "${tag.fileAddress.path.joinToString()} ${tag.label}"

  var id: ProjectRootId by IdAttr

  val workspaceRootRelations: Set<WorkspaceRootRelation> by WorkspaceRootRelationsAttr

  var fileAddress: FileAddress by FileAddressAttr

  var tag: Tag by TagAttr

  val configurators: Set<ConfiguratorId> by ConfiguratorsAttr

  companion object : DurableEntityType<SharedProjectRootEntity>(SharedProjectRootEntity::class, 2, ::SharedProjectRootEntity) {

    /**
     * UNIQUE indexing lets at most one entity hold a given id.
     */
    val IdAttr = requiredValue("id", ProjectRootId.serializer(), Indexing.UNIQUE)

    // Relations are owned by this root and removed together with it
    val WorkspaceRootRelationsAttr = manyRef<WorkspaceRootRelation>("workspaceRootRelations", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE)

    val FileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)

    val TagAttr = requiredValue("tag", Tag.serializer(), Indexing.INDEXED)

    val ConfiguratorsAttr = manyValues("configurators", ConfiguratorId.serializer(), Indexing.INDEXED)
  }
}
