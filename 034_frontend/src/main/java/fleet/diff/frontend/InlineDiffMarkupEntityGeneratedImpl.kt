/*
 * Backs every property of InlineDiffMarkupEntity with a database attribute: each getter reads
 * through RTget and each setter writes through RTset, passing this entity and an integer attribute
 * id taken from entitySchema. The ids come from the schema built by
 * InlineDiffMarkupEntityGeneratedRegistrar, so a property reads or writes whichever attribute that
 * registration resolved for it. No property here has a backing field, so every value lives in the
 * store, not in this object.
 */
package fleet.diff.frontend

import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.diff.common.InlineDiff
import elnovia.model.components.editor.MarkupData

/**
 * eid and initialized are handed straight to BaseEntity together with
 * InlineDiffMarkupEntity::class; entitySchema is the only source of the attribute ids that every
 * accessor below uses.
 */
class InlineDiffMarkupEntityGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: InlineDiffMarkupEntityGeneratedSchema
) : BaseEntity(eid, InlineDiffMarkupEntity::class, initialized), InlineDiffMarkupEntity {
    override var document: DocumentEntity
        get() {
            // The cast is to a non-null type, so reading document before it has a value throws
            // instead of returning null; debugName, editor and inlineDiff behave the same way.
            return RTget(this, this.entitySchema.documentAttr) as DocumentEntity
        }
        set(value) {
            RTset(this, this.entitySchema.documentAttr, value)
        }
    override var debugName: String
        get() {
            return RTget(this, this.entitySchema.debugNameAttr) as String
        }
        set(value) {
            RTset(this, this.entitySchema.debugNameAttr, value)
        }
    override var gutterWidgets: Intervals<Long, out GutterWidget>?
        get() {
            // The cast is to a nullable type, so an unset attribute reads back as null here and in
            // the other Intervals-typed properties.
            return RTget(this, this.entitySchema.gutterWidgetsAttr) as Intervals<Long, out GutterWidget>?
        }
        set(value) {
            RTset(this, this.entitySchema.gutterWidgetsAttr, value)
        }
    override var inlays: Intervals<Long, Inlay>?
        get() {
            return RTget(this, this.entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
        }
        set(value) {
            RTset(this, this.entitySchema.inlaysAttr, value)
        }
    override var interlines: Intervals<Long, Interline>?
        get() {
            return RTget(this, this.entitySchema.interlinesAttr) as Intervals<Long, Interline>?
        }
        set(value) {
            RTset(this, this.entitySchema.interlinesAttr, value)
        }
    override var intervals: Intervals<Long, out MarkupData>?
        get() {
            return RTget(this, this.entitySchema.intervalsAttr) as Intervals<Long, out MarkupData>?
        }
        set(value) {
            RTset(this, this.entitySchema.intervalsAttr, value)
        }
    override var layer: Int
        get() {
            // The value is read as Number rather than Int, so a stored value of another numeric
            // type still converts; for example, a stored Long 3 yields 3.
            return (RTget(this, this.entitySchema.layerAttr) as Number).toInt()
        }
        set(value) {
            RTset(this, this.entitySchema.layerAttr, value)
        }
    override var postlines: Intervals<Long, out Postline>?
        get() {
            return RTget(this, this.entitySchema.postlinesAttr) as Intervals<Long, out Postline>?
        }
        set(value) {
            RTset(this, this.entitySchema.postlinesAttr, value)
        }
    override var editor: EditorEntity
        get() {
            return RTget(this, this.entitySchema.editorAttr) as EditorEntity
        }
        set(value) {
            RTset(this, this.entitySchema.editorAttr, value)
        }
    override var inlineDiff: InlineDiff
        get() {
            return RTget(this, this.entitySchema.inlineDiffAttr) as InlineDiff
        }
        set(value) {
            RTset(this, this.entitySchema.inlineDiffAttr, value)
        }
}
