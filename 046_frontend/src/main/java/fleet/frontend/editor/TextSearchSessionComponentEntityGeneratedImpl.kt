/*
 * Holds a text search session's state in the entity database. Each property reads or writes one
 * attribute with RTget and RTset, using the handle held in entitySchema, so the values are not
 * stored as fields of this object. The members editorKey, key, asComponent and onRetract have no
 * attribute, so they use the default bodies from TextSearchSessionComponentEntity.
 */
package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey
import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

import elnovia.model.components.TextInputData
import elnovia.model.components.editor.MarkupData

/**
 * eid and initialized go straight to BaseEntity along with the interface class. entitySchema is
 * the only state this class keeps itself.
 */
class TextSearchSessionComponentEntityGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: TextSearchSessionComponentEntityGeneratedSchema,
) : TextSearchSessionComponentEntity, BaseEntity(eid, TextSearchSessionComponentEntity::class, initialized) {
    /**
     * BaseEntity is also a supertype, so the super<TextSearchSessionComponentEntity> qualifier
     * names the interface's default getter as the body to inherit.
     */
    override val editorKey: EditorComponentKey<DocumentComponent>
        get() = super<TextSearchSessionComponentEntity>.editorKey
    override val key: DocumentComponentKey<DocumentComponent>
        get() = super<TextSearchSessionComponentEntity>.key

    /**
     * The component is built by the interface default. This override only forwards changeScope.
     */
    override fun asComponent(changeScope: ChangeScope): DocumentComponent {
        return super<TextSearchSessionComponentEntity>.asComponent(changeScope)
    }

    override fun onRetract(): RetractableEntity.Callback {
        return super<TextSearchSessionComponentEntity>.onRetract()
    }

    /**
     * A non-null cast like this one throws if the stored value is null, so the document attribute
     * must be set before it is read.
     */
    override var document: DocumentEntity
        get() = RTget(entitySchema.documentAttr) as DocumentEntity
        set(value) = RTset(entitySchema.documentAttr, value)

    override var editor: EditorEntity
        get() = RTget(entitySchema.editorAttr) as EditorEntity
        set(value) = RTset(entitySchema.editorAttr, value)

    /**
     * This cast is nullable, so a null stored value comes back as null instead of throwing.
     */
    override var currentQueryInHistory: String?
        get() = RTget(entitySchema.currentQueryInHistoryAttr) as String?
        set(value) = RTset(entitySchema.currentQueryInHistoryAttr, value)

    override var query: TextSearchQuery
        get() = RTget(entitySchema.queryAttr) as TextSearchQuery
        set(value) = RTset(entitySchema.queryAttr, value)

    override var findInputData: TextInputData
        get() = RTget(entitySchema.findInputDataAttr) as TextInputData
        set(value) = RTset(entitySchema.findInputDataAttr, value)

    /**
     * Type erasure means the cast only checks that the value is an Intervals. The Long key and
     * MarkupData element types are not checked at runtime, so a wrong element type shows up only
     * where elements are later read.
     */
    override var intervals: Intervals<Long, out MarkupData>?
        get() = RTget(entitySchema.intervalsAttr) as Intervals<Long, out MarkupData>?
        set(value) = RTset(entitySchema.intervalsAttr, value)

    override var mode: SearchMode
        get() = RTget(entitySchema.modeAttr) as SearchMode
        set(value) = RTset(entitySchema.modeAttr, value)

    override var rangeThreshold: TextSearchRangeThreshold
        get() = RTget(entitySchema.rangeThresholdAttr) as TextSearchRangeThreshold
        set(value) = RTset(entitySchema.rangeThresholdAttr, value)

    override var replaceInputData: TextInputData
        get() = RTget(entitySchema.replaceInputDataAttr) as TextInputData
        set(value) = RTset(entitySchema.replaceInputDataAttr, value)

    override var searchStatus: TextSearchStatus
        get() = RTget(entitySchema.searchStatusAttr) as TextSearchStatus
        set(value) = RTset(entitySchema.searchStatusAttr, value)

    /**
     * The cast needs a boxed Long. A value stored as an Int, such as 5 instead of 5L, throws
     * ClassCastException here.
     */
    override var totalCount: Long
        get() = RTget(entitySchema.totalCountAttr) as Long
        set(value) = RTset(entitySchema.totalCountAttr, value)

    override var debugName: String
        get() = RTget(entitySchema.debugNameAttr) as String
        set(value) = RTset(entitySchema.debugNameAttr, value)

    override var gutterWidgets: Intervals<Long, out GutterWidget>?
        get() = RTget(entitySchema.gutterWidgetsAttr) as Intervals<Long, out GutterWidget>?
        set(value) = RTset(entitySchema.gutterWidgetsAttr, value)

    override var inlays: Intervals<Long, Inlay>?
        get() = RTget(entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
        set(value) = RTset(entitySchema.inlaysAttr, value)

    override var interlines: Intervals<Long, Interline>?
        get() = RTget(entitySchema.interlinesAttr) as Intervals<Long, Interline>?
        set(value) = RTset(entitySchema.interlinesAttr, value)

    override var layer: Int
        get() = RTget(entitySchema.layerAttr) as Int
        set(value) = RTset(entitySchema.layerAttr, value)

    /**
     * As with intervals, only the outer Intervals type is checked, not the Postline bound.
     */
    override var postlines: Intervals<Long, out Postline>?
        get() = RTget(entitySchema.postlinesAttr) as Intervals<Long, out Postline>?
        set(value) = RTset(entitySchema.postlinesAttr, value)
}
