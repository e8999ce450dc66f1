/*
 * Holds the attribute ids found at registration and builds each entity instance, passing itself so
 * the instance's accessors can reach those ids.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// Generated Schema
class DiffSideEditorMarkupEntityGeneratedSchema(
          val documentAttr: Long,
          val markupAttr: Long,
        ) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DiffSideEditorMarkupEntityGeneratedImpl(eid, initialized, this)
}
