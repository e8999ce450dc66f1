/*
 * A factory that builds entity instances for given ids, passing itself so that each instance can
 * reach the stored documentSyntax attribute id.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AstSyntaxAdditionEntityGeneratedSchema internal constructor(val documentSyntaxAttr: Long) : EntityFactory {
  override fun create(eid: EID, initialized: Boolean): Entity = AstSyntaxAdditionEntityGeneratedImpl(eid, initialized, this)
}
