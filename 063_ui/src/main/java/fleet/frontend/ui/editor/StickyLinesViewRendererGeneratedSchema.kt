/*
 * Factory for StickyLinesViewRendererGeneratedImpl entities that passes itself as each entity's
 * schema.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class StickyLinesViewRendererGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
      StickyLinesViewRendererGeneratedImpl(eid, initialized, this)
}
