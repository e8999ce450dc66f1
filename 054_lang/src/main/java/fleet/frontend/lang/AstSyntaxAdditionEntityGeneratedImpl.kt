/*
 * Backs the AST syntax addition entity with a database record. Its documentSyntax property reads
 * and writes through runtime get and set calls, keyed by the attribute id held in the schema
 * passed at construction.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class AstSyntaxAdditionEntityGeneratedImpl internal constructor(eid: EID, initialized: Boolean, val entitySchema: AstSyntaxAdditionEntityGeneratedSchema) : BaseEntity(eid, AstSyntaxAdditionEntity::class, initialized), AstSyntaxAdditionEntity {
  override var documentSyntax: DocumentSyntaxEntity
    get() {
      return RTget(this, entitySchema.documentSyntaxAttr.toLong())
    }
    set(value) {
      return RTset(this, entitySchema.documentSyntaxAttr.toLong(), value)
    }
}
