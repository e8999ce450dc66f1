/*
 * Holds one attribute id per console entity property and acts as the factory that builds entity
 * objects, passing itself so that their accessors find these ids.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class PythonConsoleEntityGeneratedSchema(
  val activeFrameAttr: Long, val lastNoteAttr: Long, val promptDocumentAttr: Long,
  val promptScratchDocumentAttr: Long, val runNodeEntityAttr: Long, val variableFilterAttr: Long,
  val notebookIdAttr: Long, val projectRootAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = PythonConsoleEntityGeneratedImpl(eid, initialized, this)
}
