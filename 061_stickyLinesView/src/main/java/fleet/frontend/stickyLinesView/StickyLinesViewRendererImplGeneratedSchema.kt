/*
 * Factory whose create builds the generated entity implementation, passing the id, initialized
 * flag and this schema.
 */
package fleet.frontend.stickyLinesView

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class StickyLinesViewRendererImplGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    StickyLinesViewRendererImplGeneratedImpl(eid, initialized, this)
}
