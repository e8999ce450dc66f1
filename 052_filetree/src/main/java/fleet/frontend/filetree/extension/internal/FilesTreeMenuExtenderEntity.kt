/*
 * Keeps each registered menu extender as a database entity that holds the extender object and an
 * integer priority; filesTreeExtensionMenuItems sorts these entities by descending priority.
 */
package fleet.frontend.filetree.extension.internal

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

internal data class FilesTreeMenuExtenderEntity(override val eid: EID) : Entity {

  val extender: FilesTreeMenuExtender by extenderAttr

  val priority: Int by priorityAttr

  companion object : EntityType<FilesTreeMenuExtenderEntity>(FilesTreeMenuExtenderEntity::class, ::FilesTreeMenuExtenderEntity) {

    /**
     * The extender is a transient attribute with no serializer, while priorityAttr is a plain
     * value stored with Int.serializer().
     */
    val extenderAttr: Attributes<FilesTreeMenuExtenderEntity>.Required<FilesTreeMenuExtender> = requiredTransient("extender")

    val priorityAttr: Attributes<FilesTreeMenuExtenderEntity>.Required<Int> = requiredValue("priority", Int.serializer())
  }
}
