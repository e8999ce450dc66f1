/*
 * Gives a search-entry markup entity typed Kotlin properties over an entity store. Each getter
 * reads its attribute with RTget using an attribute id from the schema object and casts the raw
 * value to the declared type. Each setter writes through RTset with the same id. The object holds
 * only its entity id, its init flag and the schema, and no copy of any attribute value.
 */
package fleet.frontend.navigation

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

import elnovia.model.components.editor.MarkupData

/**
 * eid and initialized go straight to BaseEntity together with SearchEntryMarkupEntity::class.
 * Every accessor below takes its attribute id from entitySchema.
 */
class SearchEntryMarkupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SearchEntryMarkupEntityGeneratedSchema) : BaseEntity((eid), (SearchEntryMarkupEntity::class), (initialized)), SearchEntryMarkupEntity {
	/**
	 * document, editor and debugName cast to non-null types, so a read needs the attribute to hold
	 * a value of that type.
	 */
	override var document: DocumentEntity
		get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
		set(value) = RTset(this, entitySchema.documentAttr, value)
	override var editor: EditorEntity
		get() = RTget(this, entitySchema.editorAttr) as EditorEntity
		set(value) = RTset(this, entitySchema.editorAttr, value)
	override var debugName: String
		get() = RTget(this, entitySchema.debugNameAttr) as String
		set(value) = RTset(this, entitySchema.debugNameAttr, value)
	/**
	 * The Intervals properties cast to nullable types, so null passes through on read, and
	 * assigning null hands null to RTset.
	 */
	override var gutterWidgets: Intervals<Long, GutterWidget>?
		get() = RTget(this, entitySchema.gutterWidgetsAttr) as Intervals<Long, GutterWidget>?
		set(value) = RTset(this, entitySchema.gutterWidgetsAttr, value)
	override var inlays: Intervals<Long, Inlay>?
		get() = RTget(this, entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
		set(value) = RTset(this, entitySchema.inlaysAttr, value)
	override var interlines: Intervals<Long, Interline>?
		get() = RTget(this, entitySchema.interlinesAttr) as Intervals<Long, Interline>?
		set(value) = RTset(this, entitySchema.interlinesAttr, value)
	override var intervals: Intervals<Long, MarkupData>?
		get() = RTget(this, entitySchema.intervalsAttr) as Intervals<Long, MarkupData>?
		set(value) = RTset(this, entitySchema.intervalsAttr, value)
	/**
	 * layer accepts any Number and narrows it with toInt, so a stored 5L reads as 5, while a Long
	 * beyond Int range wraps.
	 */
	override var layer: Int
		get() = (RTget(this, entitySchema.layerAttr) as Number).toInt()
		set(value) = RTset(this, entitySchema.layerAttr, value)
	override var postlines: Intervals<Long, Postline>?
		get() = RTget(this, entitySchema.postlinesAttr) as Intervals<Long, Postline>?
		set(value) = RTset(this, entitySchema.postlinesAttr, value)
}
