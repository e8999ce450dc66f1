/*
 * Stores a files-tree cell extender in the entity database with an Int priority: the extender is a
 * required transient attribute and the priority a required serialized value.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class FilesTreeCellExtenderEntity(override val eid: EID) : Entity {
  companion object : EntityType<FilesTreeCellExtenderEntity>(FilesTreeCellExtenderEntity::class, ::FilesTreeCellExtenderEntity) {
    val ExtenderAttr = requiredTransient<FilesTreeCellExtender>("extender")
    /**
     * The JVM-named getters expose the capitalized attributes under distinct accessor names.
     */
    @get:JvmName("getExtenderAttribute") val extenderAttr get() = ExtenderAttr
    val PriorityAttr = requiredValue("priority", Int.serializer())
    @get:JvmName("getPriorityAttribute") val priorityAttr get() = PriorityAttr
  }

  val extender: FilesTreeCellExtender by ExtenderAttr
  val priority: Int by PriorityAttr
}
