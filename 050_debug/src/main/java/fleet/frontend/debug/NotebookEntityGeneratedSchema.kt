/*
 * Each create call hands this schema to the new entity, so every accessor of that entity reads and
 * writes through these attribute ids.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// Attribute ids of NotebookEntity's properties; also creates the entity instances.
public class NotebookEntityGeneratedSchema(public val activeFrameAttr: Long, public val lastNoteAttr: Long, public val promptDocumentAttr: Long, public val promptScratchDocumentAttr: Long, public val runNodeEntityAttr: Long, public val variableFilterAttr: Long) :
  EntityFactory {
  /**
   * eid and initialized are forwarded unchanged; the cast to Entity only widens the type.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = NotebookEntityGeneratedImpl(eid = eid, initialized = initialized,
      entitySchema = this) as Entity
}
