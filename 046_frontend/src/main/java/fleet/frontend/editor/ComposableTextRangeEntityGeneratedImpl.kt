/*
 * Backs the entity's document, editor and range properties with database attributes. Each getter
 * reads through RTget using an attribute id held by the schema object and casts to the declared
 * type; each setter writes through RTset. The same schema instance is passed to every entity it
 * creates.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.impl.*
import com.jetbrains.rhizomedb.impl.BaseEntity

class ComposableTextRangeEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ComposableTextRangeEntityGeneratedSchema) : BaseEntity(eid, ComposableTextRangeEntity::class, initialized), ComposableTextRangeEntity {

  override var document: fleet.common.document.DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as fleet.common.document.DocumentEntity
    set(value) { RTset(this, entitySchema.documentAttr, value) }

  override var editor: fleet.common.document.EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as fleet.common.document.EditorEntity
    set(value) { RTset(this, entitySchema.editorAttr, value) }

  override var range: andel.text.TextRange
    get() = RTget(this, entitySchema.rangeAttr) as andel.text.TextRange
    set(value) { RTset(this, entitySchema.rangeAttr, value) }
}
