/*
 * Implements ExpressionMarkupEntity as a database-backed entity: no property holds a value in a
 * field, and each getter or setter reads or writes the attribute whose id the schema object holds.
 * The registrar builds that schema, and the schema's create constructs instances of this class
 * bound to it, so every instance shares the same attribute ids.
 */
package fleet.frontend.code.extract

import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import elnovia.model.components.editor.MarkupData

class ExpressionMarkupEntityGeneratedImpl(
    eid: Int,
    initialized: kotlin.Boolean,
    val entitySchema: ExpressionMarkupEntityGeneratedSchema,
) : BaseEntity(eid, ExpressionMarkupEntity::class, initialized), ExpressionMarkupEntity {
    /**
     * The cast is to a non-null type, so reading this before a document has been stored fails with
     * a cast exception instead of returning null.
     */
    override var document: fleet.common.document.DocumentEntity
        get() = RTget(this, this.entitySchema.documentAttr) as fleet.common.document.DocumentEntity
        set(value) = RTset(this, this.entitySchema.documentAttr, value)

    override var debugName: kotlin.String
        get() = RTget(this, this.entitySchema.debugNameAttr) as kotlin.String
        set(value) = RTset(this, this.entitySchema.debugNameAttr, value)

    /**
     * The nullable cast lets an absent value come back as null, unlike document and debugName.
     */
    override var gutterWidgets: andel.intervals.Intervals<kotlin.Long, GutterWidget?>?
        get() = RTget(this, this.entitySchema.gutterWidgetsAttr) as andel.intervals.Intervals<kotlin.Long, GutterWidget?>?
        set(value) = RTset(this, this.entitySchema.gutterWidgetsAttr, value)

    override var inlays: andel.intervals.Intervals<kotlin.Long, Inlay?>?
        get() = RTget(this, this.entitySchema.inlaysAttr) as andel.intervals.Intervals<kotlin.Long, Inlay?>?
        set(value) = RTset(this, this.entitySchema.inlaysAttr, value)

    override var interlines: andel.intervals.Intervals<kotlin.Long, Interline?>?
        get() = RTget(this, this.entitySchema.interlinesAttr) as andel.intervals.Intervals<kotlin.Long, Interline?>?
        set(value) = RTset(this, this.entitySchema.interlinesAttr, value)

    override var intervals: andel.intervals.Intervals<kotlin.Long, MarkupData>?
        get() = RTget(this, this.entitySchema.intervalsAttr) as andel.intervals.Intervals<kotlin.Long, MarkupData>?
        set(value) = RTset(this, this.entitySchema.intervalsAttr, value)

    /**
     * The stored value is cast to Number rather than Int and then converted, so any boxed numeric
     * type is accepted; for example, a stored Long 3 reads as the Int 3.
     */
    override var layer: kotlin.Int
        get() = (RTget(this, this.entitySchema.layerAttr) as kotlin.Number).toInt()
        set(value) = RTset(this, this.entitySchema.layerAttr, value)

    override var postlines: andel.intervals.Intervals<kotlin.Long, Postline?>?
        get() = RTget(this, this.entitySchema.postlinesAttr) as andel.intervals.Intervals<kotlin.Long, Postline?>?
        set(value) = RTset(this, this.entitySchema.postlinesAttr, value)
}
