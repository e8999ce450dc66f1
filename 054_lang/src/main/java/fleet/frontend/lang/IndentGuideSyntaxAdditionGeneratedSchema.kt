/*
 * Factory that hands every created entity the same schema, so all instances share one
 * documentSyntax attribute id.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class IndentGuideSyntaxAdditionGeneratedSchema(val documentSyntaxAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = IndentGuideSyntaxAdditionGeneratedImpl(eid, initialized, this)
}
