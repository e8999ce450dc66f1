/*
 * Implements SnippetComponentEntity as a rhizomedb BaseEntity whose properties keep no state in
 * the object itself. Each getter calls RTget with an attribute id taken from the schema passed to
 * the constructor and casts the raw result to the declared type. Each setter hands the new value
 * to RTset under the same id, so reads and writes go to the store under this entity's eid. The
 * schema's create method is what builds these instances, one per eid.
 */
package fleet.frontend.code.snippets

import andel.CapturedOffset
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
import fleet.protocol.code.completion.VariableInformation
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableSharedFlow
import elnovia.model.components.editor.MarkupData

/**
 * The schema instance is shared by every entity it creates; only eid and initialized differ
 * between instances.
 */
class SnippetComponentEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SnippetComponentEntityGeneratedSchema) : BaseEntity(eid, SnippetComponentEntity::class, initialized), SnippetComponentEntity {
	
	/**
	 * Non-null properties use a plain cast, so a null or absent stored value fails at the cast
	 * instead of returning null.
	 */
	override var document: DocumentEntity
		get() { return (RTget(entitySchema.documentAttr)) as DocumentEntity }
		set(value) { RTset(entitySchema.documentAttr, value) }
	override var editor: EditorEntity
		get() { return (RTget(entitySchema.editorAttr)) as EditorEntity }
		set(value) { RTset(entitySchema.editorAttr, value) }
	override var debugName: String
		get() { return (RTget(entitySchema.debugNameAttr)) as String }
		set(value) { RTset(entitySchema.debugNameAttr, value) }
	/**
	 * Properties declared with ? accept null from the store, so callers must handle a missing
	 * interval set.
	 */
	override var gutterWidgets: Intervals<Long, out GutterWidget>?
		get() { return (RTget(entitySchema.gutterWidgetsAttr)) as Intervals<Long, out GutterWidget>? }
		set(value) { RTset(entitySchema.gutterWidgetsAttr, value) }
	override var inlays: Intervals<Long, Inlay>?
		get() { return (RTget(entitySchema.inlaysAttr)) as Intervals<Long, Inlay>? }
		set(value) { RTset(entitySchema.inlaysAttr, value) }
	override var interlines: Intervals<Long, Interline>?
		get() { return (RTget(entitySchema.interlinesAttr)) as Intervals<Long, Interline>? }
		set(value) { RTset(entitySchema.interlinesAttr, value) }
	override var intervals: Intervals<Long, out MarkupData>?
		get() { return (RTget(entitySchema.intervalsAttr)) as Intervals<Long, out MarkupData>? }
		set(value) { RTset(entitySchema.intervalsAttr, value) }
	/**
	 * Read through Number and toInt() rather than a direct Int cast, so a stored boxed Long or
	 * other numeric type still converts, where a cast to Int would throw ClassCastException.
	 */
	override var layer: Int
		get() { return ((RTget(entitySchema.layerAttr)) as Number).toInt() }
		set(value) { RTset(entitySchema.layerAttr, value) }
	override var postlines: Intervals<Long, out Postline>?
		get() { return (RTget(entitySchema.postlinesAttr)) as Intervals<Long, out Postline>? }
		set(value) { RTset(entitySchema.postlinesAttr, value) }
	/**
	 * Only the List itself is checked by the cast; element types are erased, so a wrongly typed
	 * element surfaces later where it is used. The extension functions over availableIndices read
	 * this value.
	 */
	override var availableIndices: List<Int>
		get() { return (RTget(entitySchema.availableIndicesAttr)) as List<Int> }
		set(value) { RTset(entitySchema.availableIndicesAttr, value) }
	/**
	 * Same erasure applies: neither the Int keys nor the String lists are checked when the map is
	 * read.
	 */
	override var choices: Map<Int, List<String>>
		get() { return (RTget(entitySchema.choicesAttr)) as Map<Int, List<String>> }
		set(value) { RTset(entitySchema.choicesAttr, value) }
	override var finalOffsetWhenSnippetDies: CapturedOffset?
		get() { return (RTget(entitySchema.finalOffsetWhenSnippetDiesAttr)) as CapturedOffset? }
		set(value) { RTset(entitySchema.finalOffsetWhenSnippetDiesAttr, value) }
	/**
	 * The setter replaces the deferred object stored for the entity; it does not complete the
	 * previous one.
	 */
	override var finishResult: CompletableDeferred<SnippetFinishResult>
		get() { return (RTget(entitySchema.finishResultAttr)) as CompletableDeferred<SnippetFinishResult> }
		set(value) { RTset(entitySchema.finishResultAttr, value) }
	override var ignoredLines: IgnoredLinesForSnippet
		get() { return (RTget(entitySchema.ignoredLinesAttr)) as IgnoredLinesForSnippet }
		set(value) { RTset(entitySchema.ignoredLinesAttr, value) }
	/**
	 * Converted through Number for the same reason as layer.
	 */
	override var index: Int
		get() { return ((RTget(entitySchema.indexAttr)) as Number).toInt() }
		set(value) { RTset(entitySchema.indexAttr, value) }
	override var mainSnippetId: UID
		get() { return (RTget(entitySchema.mainSnippetIdAttr)) as UID }
		set(value) { RTset(entitySchema.mainSnippetIdAttr, value) }
	override var ownChange: Boolean
		get() { return (RTget(entitySchema.ownChangeAttr)) as Boolean }
		set(value) { RTset(entitySchema.ownChangeAttr, value) }
	/**
	 * The stored value is the flow object itself, so all readers of this entity get the same flow
	 * instance.
	 */
	override var sideEffectsFlow: MutableSharedFlow<SnippetSideEffectEvent>
		get() { return (RTget(entitySchema.sideEffectsFlowAttr)) as MutableSharedFlow<SnippetSideEffectEvent> }
		set(value) { RTset(entitySchema.sideEffectsFlowAttr, value) }
	override var snippetIds: List<UID>
		get() { return (RTget(entitySchema.snippetIdsAttr)) as List<UID> }
		set(value) { RTset(entitySchema.snippetIdsAttr, value) }
	override var variables: List<VariableInformation>?
		get() { return (RTget(entitySchema.variablesAttr)) as List<VariableInformation>? }
		set(value) { RTset(entitySchema.variablesAttr, value) }
}
