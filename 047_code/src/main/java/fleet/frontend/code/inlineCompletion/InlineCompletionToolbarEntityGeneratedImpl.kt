/*
 * Backs InlineCompletionToolbarEntity with a database entity whose five properties live in
 * attributes, not fields. Each getter reads through RTget and each setter writes through RTset,
 * using attribute ids from the schema object given at construction. An instance therefore works
 * only with a schema built by the registrar.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor

class InlineCompletionToolbarEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: InlineCompletionToolbarEntityGeneratedSchema) : BaseEntity(eid, InlineCompletionToolbarEntity::class, initialized), InlineCompletionToolbarEntity {

    /**
     * Non-null properties cast the stored value directly, so reading one whose attribute has no
     * value fails at the cast instead of returning null.
     */
    override var document: DocumentEntity
        get() = RTget(this, this.entitySchema.documentAttr) as DocumentEntity
        set(value) = RTset(this, this.entitySchema.documentAttr, value)
    override var editor: EditorEntity
        get() = RTget(this, this.entitySchema.editorAttr) as EditorEntity
        set(value) = RTset(this, this.entitySchema.editorAttr, value)
    override var anchor: LocalAnchor
        get() = RTget(this, this.entitySchema.anchorAttr) as LocalAnchor
        set(value) = RTset(this, this.entitySchema.anchorAttr, value)
    /**
     * Point is the only nullable property, so an unset point reads as null.
     */
    override var point: DpOffset?
        get() = RTget(this, this.entitySchema.pointAttr) as DpOffset?
        set(value) = RTset(this, this.entitySchema.pointAttr, value)
    override var completionEntity: InlineCompletionEntity
        get() = RTget(this, this.entitySchema.completionEntityAttr) as InlineCompletionEntity
        set(value) = RTset(this, this.entitySchema.completionEntityAttr, value)
}
