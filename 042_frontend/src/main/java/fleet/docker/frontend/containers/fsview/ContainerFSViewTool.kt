/*
 * Defines a database entity that links a filesystem view to one Docker container; its companion
 * registers the entity type and the single required container reference that instances read
 * through.
 */
package fleet.docker.frontend.containers.fsview

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.docker.common.DockerContainer

internal data class ContainerFSViewTool(override val eid: Int) : Entity {
  companion object : EntityType<ContainerFSViewTool>(
    ContainerFSViewTool::class,
    ::ContainerFSViewTool,
  ) {
    /**
     * Required reference; the CASCADE_DELETE_BY flag makes this tool entity get deleted when the
     * container it points to is deleted.
     */
    val ContainerAttr = requiredRef<DockerContainer>("container", RefFlags.CASCADE_DELETE_BY)

    /** [ContainerAttr] under the name the view's code sets it by. */
    val containerAttr
      @JvmName("containerAttrByName") get() = ContainerAttr
  }

  val container: DockerContainer by ContainerAttr
}
