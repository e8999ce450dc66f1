/*
 * Wraps a database entity id so that the Transactor stored under the required "kernel" attribute
 * can be read as the transactor property.
 */
package fleet.frontend.ui.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.kernel.Transactor

data class WorkspaceKernelEntity(override val eid: EID) : Entity {
  companion object : EntityType<WorkspaceKernelEntity>({ WorkspaceKernelEntity(it) }) {
    val kernelAttr: Required<Transactor> = requiredTransient("kernel")
  }

  val transactor: Transactor by kernelAttr
}
