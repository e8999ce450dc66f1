/*
 * Keeps the documentSyntax attribute id and builds syntax addition entities that share this
 * schema.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

@GeneratedCode
class SyntaxAdditionEntityGeneratedSchema(val documentSyntaxAttr: Long) : EntityFactory {
  override fun create(
    eid: Int,
    initialized: Boolean,
  ): Entity = SyntaxAdditionEntityGeneratedImpl(eid, initialized, this)
}
