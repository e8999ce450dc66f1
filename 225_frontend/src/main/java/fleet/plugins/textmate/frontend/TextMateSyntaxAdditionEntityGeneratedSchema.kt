package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Holds the resolved attribute id of documentSyntax, shared by every instance this factory creates.
 */
class TextMateSyntaxAdditionEntityGeneratedSchema internal constructor(val documentSyntaxAttr: Long) : EntityFactory {
  override fun create(eid: EID, initialized: Boolean): Entity = TextMateSyntaxAdditionEntityGeneratedImpl(eid, initialized, this)
}
