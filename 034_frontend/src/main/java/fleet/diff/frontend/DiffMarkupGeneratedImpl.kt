/*
 * Implements DiffMarkup on top of database attributes. Each getter reads with RTget and each
 * setter writes with RTset, using an attribute id from the DiffMarkupGeneratedSchema that the
 * instance holds. The getters cast the result to the property's type. The registrar fills in that
 * schema, so every id is resolved before any instance exists. The component, key and retraction
 * members add no behaviour of their own. The super<DiffMarkup> form picks that interface's
 * implementation wherever more than one supertype could supply one.
 */
package fleet.diff.frontend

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

import elnovia.model.components.editor.MarkupData

/**
 * entitySchema must be the object returned by the registrar, since every property looks up its
 * attribute id through it.
 */
class DiffMarkupGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DiffMarkupGeneratedSchema) : BaseEntity(eid, DiffMarkup::class, initialized), DiffMarkup {

	/**
	 * document, debugName, editor and diffModalEntity use non-null casts, so reading one whose
	 * stored value is null throws instead of returning null.
	 */
	override var document: DocumentEntity
		get() = RTget(entitySchema.documentAttr) as DocumentEntity
		set(value) { RTset(entitySchema.documentAttr, value) }

	override var debugName: String
		get() = RTget(entitySchema.debugNameAttr) as String
		set(value) { RTset(entitySchema.debugNameAttr, value) }

	/**
	 * The interval collections are cast to nullable types, so an unset value reads back as null
	 * rather than failing.
	 */
	override var gutterWidgets: Intervals<Long, out GutterWidget>?
		get() = RTget(entitySchema.gutterWidgetsAttr) as Intervals<Long, out GutterWidget>?
		set(value) { RTset(entitySchema.gutterWidgetsAttr, value) }

	override var inlays: Intervals<Long, Inlay>?
		get() = RTget(entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
		set(value) { RTset(entitySchema.inlaysAttr, value) }

	override var interlines: Intervals<Long, Interline>?
		get() = RTget(entitySchema.interlinesAttr) as Intervals<Long, Interline>?
		set(value) { RTset(entitySchema.interlinesAttr, value) }

	override var intervals: Intervals<Long, out MarkupData>?
		get() = RTget(entitySchema.intervalsAttr) as Intervals<Long, out MarkupData>?
		set(value) { RTset(entitySchema.intervalsAttr, value) }

	/**
	 * The value is read as any Number and narrowed with toInt, so a stored 3L reads as 3, while a
	 * Long outside Int range keeps only its low 32 bits.
	 */
	override var layer: Int
		get() = (RTget(entitySchema.layerAttr) as Number).toInt()
		set(value) { RTset(entitySchema.layerAttr, value) }

	override var postlines: Intervals<Long, out Postline>?
		get() = RTget(entitySchema.postlinesAttr) as Intervals<Long, out Postline>?
		set(value) { RTset(entitySchema.postlinesAttr, value) }

	override var editor: EditorEntity
		get() = RTget(entitySchema.editorAttr) as EditorEntity
		set(value) { RTset(entitySchema.editorAttr, value) }

	override var diffModalEntity: DiffModalEntity
		get() = RTget(entitySchema.diffModalEntityAttr) as DiffModalEntity
		set(value) { RTset(entitySchema.diffModalEntityAttr, value) }

	override fun asComponent(changeScope: ChangeScope): DocumentComponent = super<DiffMarkup>.asComponent(changeScope)

	override fun onRetract(): RetractableEntity.Callback = super<DiffMarkup>.onRetract()

	override val key: DocumentComponentKey<DocumentComponent> get() = super<DiffMarkup>.key

	override val editorKey: EditorComponentKey<DocumentComponent> get() = super<DiffMarkup>.editorKey
}
