/*
 * Entity factory that builds a ProblemsViewRendererGeneratedImpl for each eid and passes itself as
 * that entity's schema.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class ProblemsViewRendererGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = ProblemsViewRendererGeneratedImpl(eid, initialized, this)
}
