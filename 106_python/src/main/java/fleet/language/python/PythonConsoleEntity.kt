/*
 * Stores a Python console in the database as an entity. It links an optional notebook id, a
 * required project root and a required notebook. Each property reads an attribute declared in the
 * companion, and each attribute is named after its property.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.debug.NotebookEntity

data class PythonConsoleEntity(override val eid: EID) : Entity {
  val notebookId: PythonConsoleNotebookId? by notebookIdAttr
  val projectRoot: SharedProjectRootEntity by projectRootAttr
  val notebook: NotebookEntity by notebookAttr

  companion object : EntityType<PythonConsoleEntity>(PythonConsoleEntity::class, ::PythonConsoleEntity) {
    /**
     * Transient and uniquely indexed, so no two consoles hold the same notebook id.
     */
    val notebookIdAttr: Attributes<PythonConsoleEntity>.Optional<PythonConsoleNotebookId> =
      optionalTransient(PythonConsoleEntity::notebookId.name, Indexing.UNIQUE)
    val projectRootAttr: Attributes<PythonConsoleEntity>.Required<SharedProjectRootEntity> =
      requiredRef(PythonConsoleEntity::projectRoot.name)
    /**
     * Unlike the project root reference, this one carries CASCADE_DELETE and CASCADE_DELETE_BY.
     */
    val notebookAttr: Attributes<PythonConsoleEntity>.Required<NotebookEntity> =
      requiredRef(PythonConsoleEntity::notebook.name, RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
  }
}
