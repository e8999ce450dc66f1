package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.frontend.lang.DocumentSyntaxEntity

/**
 * documentSyntax reads and writes through the attribute held in the schema; everything else comes
 * from the interface defaults.
 */
class TextMateSyntaxAdditionEntityGeneratedImpl internal constructor(eid: EID, initialized: Boolean, val entitySchema: TextMateSyntaxAdditionEntityGeneratedSchema) : BaseEntity(eid, TextMateSyntaxAdditionEntity::class, initialized), TextMateSyntaxAdditionEntity {
  override var documentSyntax: DocumentSyntaxEntity
    get() {
      return RTget(this, entitySchema.documentSyntaxAttr)
    }
    set(value) {
      return RTset(this, entitySchema.documentSyntaxAttr, value)
    }
}
