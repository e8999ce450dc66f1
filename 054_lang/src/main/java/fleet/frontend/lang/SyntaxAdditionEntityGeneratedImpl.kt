/*
 * Backs the documentSyntax property of a syntax addition entity with a database attribute, using
 * the attribute id from the schema given at construction.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

@GeneratedCode
class SyntaxAdditionEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SyntaxAdditionEntityGeneratedSchema) :
  BaseEntity(eid, SyntaxAdditionEntity::class, initialized), SyntaxAdditionEntity {

/**
 * Both accessors go through RTget and RTset by attribute id, and the getter casts the stored
 * value.
 */
override var documentSyntax: fleet.frontend.lang.DocumentSyntaxEntity
    get() = RTget(this, entitySchema.documentSyntaxAttr) as fleet.frontend.lang.DocumentSyntaxEntity
    set(value) = RTset(this, entitySchema.documentSyntaxAttr, value)
}
