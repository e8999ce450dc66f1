/*
 * A rhizomedb entity for the viewer, identified by a single eid. The companion declares the
 * attributes, and the instance properties read them by delegation.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.Transactor
import elnovia.model.components.TreeState

data class DatabaseViewerEntity(override val eid: EID) : Entity {
  companion object : EntityType<DatabaseViewerEntity>(DatabaseViewerEntity::class, ::DatabaseViewerEntity) {
    /**
     * Each JvmName getter gives the lowercase alias its own Java getter name, next to the
     * capitalized field.
     */
    @get:JvmName("getKernelAttribute") val kernelAttr get() = KernelAttr
    val KernelAttr: Required<Transactor> = requiredTransient("kernel")

    @get:JvmName("getTreeStateAttribute") val treeStateAttr get() = TreeStateAttr
    val TreeStateAttr: Required<TreeState> = requiredTransient("treeState")

    @get:JvmName("getCurrentItemAttribute") val currentItemAttr get() = CurrentItemAttr
    /**
     * Only the current item is stored as a serialized value, through the sealed serializer. The
     * kernel and tree state are required but transient.
     */
    val CurrentItemAttr: Optional<DatabaseViewTreeItem> = optionalValue("currentItem", DatabaseViewTreeItem.serializer())
  }

  val transactor: Transactor by KernelAttr

  val treeState: TreeState by TreeStateAttr

  val currentItem: DatabaseViewTreeItem? by CurrentItemAttr
}
