/*
 * Holds one layer of document markup (highlight intervals, interlines, inlays, postlines and
 * gutter widgets) as a database entity tied to a document, and keeps it in step with text edits
 * and editor layouts. When the document text changes, the component from asComponent moves every
 * interval collection through the edit operation and writes the results back through the change
 * scope. When the entity is retracted, its interlines and inlays are taken out of each editor's
 * cached line layout by updateInterlineLayout and updateInlayHints. The layer constants give named
 * values for the layer attribute.
 */
package fleet.frontend.document

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.ensureMutable
import com.jetbrains.rhizomedb.setValue
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired
import fleet.common.document.DocumentComponentEntity
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.builtins.serializer
import elnovia.model.components.editor.MarkupData
import andel.intervals.Interval
import andel.intervals.plus
import andel.lines.getInlayOffset
import andel.lines.updateInlayHints
import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.getAllInterlines
import fleet.frontend.editor.getLayout
import fleet.kernel.deprecatedUid

interface DocumentMarkupEntity : DocumentComponentEntity<DocumentComponent>, RetractableEntity {

  /**
   * Each setter below goes through ensureMutable, so assignment only works inside a change; the
   * five interval collections are optional and read as null when never set, while layer and
   * debugName are required.
   */
  var interlines: Intervals<Long, Interline>?
    get() = getOptional(InterlinesAttr)
    set(value) {
      ensureMutable().setValue(eid, InterlinesAttr.attr, value)
    }

  var inlays: Intervals<Long, Inlay>?
    get() = getOptional(InlaysAttr)
    set(value) {
      ensureMutable().setValue(eid, InlaysAttr.attr, value)
    }

  var intervals: Intervals<Long, out MarkupData>?
    get() = getOptional(IntervalsAttr)
    set(value) {
      ensureMutable().setValue(eid, IntervalsAttr.attr, value)
    }

  var postlines: Intervals<Long, out Postline>?
    get() = getOptional(PostlinesAttr)
    set(value) {
      ensureMutable().setValue(eid, PostlinesAttr.attr, value)
    }

  var gutterWidgets: Intervals<Long, out GutterWidget>?
    get() = getOptional(GutterWidgetsAttr)
    set(value) {
      ensureMutable().setValue(eid, GutterWidgetsAttr.attr, value)
    }

  var layer: Int
    get() = getRequired(LayerAttr)
    set(value) {
      ensureMutable().setValue(eid, LayerAttr.attr, value)
    }

  var debugName: String
    get() = getRequired(DebugNameAttr)
    set(value) {
      ensureMutable().setValue(eid, DebugNameAttr.attr, value)
    }

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      /**
       * Every collection is shifted through the same operation so its offsets keep pointing at the
       * same text; a null collection stays null because of the safe call.
       */
      override fun edit(before: Text, after: Text, edit: Operation) {
        changeScope[this@DocumentMarkupEntity, IntervalsAttr] = this@DocumentMarkupEntity.intervals?.edit(edit)
        changeScope[this@DocumentMarkupEntity, PostlinesAttr] = this@DocumentMarkupEntity.postlines?.edit(edit)
        changeScope[this@DocumentMarkupEntity, InterlinesAttr] = this@DocumentMarkupEntity.interlines?.edit(edit)
        changeScope[this@DocumentMarkupEntity, InlaysAttr] = this@DocumentMarkupEntity.inlays?.edit(edit)
        changeScope[this@DocumentMarkupEntity, GutterWidgetsAttr] = this@DocumentMarkupEntity.gutterWidgets?.edit(edit)
      }
    }
  }

  /**
   * Built from eid, so each markup entity has its own key, and two keys for one eid compare equal.
   */
  override val key: DocumentComponentKey<DocumentComponent>
    get() = Key(eid)

  // Removes this markup's interlines and inlays from the document layout once the entity is gone
  override fun onRetract(): RetractableEntity.Callback {
    // Document, interlines and inlays are read now and captured by the callback, so the callback
    // never reads this entity's attributes when it runs later.
    val doc = document
    val interlines = interlines?.asIterable()?.toList() ?: listOf()
    val inlayHints = inlays ?: Intervals.empty()
    return RetractableEntity.Callback {
      // Passing the interlines only as removals, with nothing added, invalidates their line
      // heights in every editor showing the document.
      updateInterlineLayout(doc, interlines, listOf())
      // The inlays go in as the existing set with an empty set to add, so their offsets are
      // invalidated and recomputed with nothing new.
      updateInlayHints(doc, Intervals.empty(), inlayHints)
    }
  }

  companion object : Mixin<DocumentMarkupEntity>(DocumentMarkupEntity::class, DocumentComponentEntity), DocumentComponentKey<DocumentComponent> {

    /**
     * Shared with updateInterlineLayout, which logs interline changes per editor at trace level.
     */
    internal val logger: KLogger = KLoggers.logger(DocumentMarkupEntity::class)

    val InterlinesAttr = optionalTransient<Intervals<Long, Interline>>("interlines")

    val InlaysAttr = optionalTransient<Intervals<Long, Inlay>>("inlays")

    val IntervalsAttr = optionalTransient<Intervals<Long, out MarkupData>>("intervals")

    val PostlinesAttr = optionalTransient<Intervals<Long, out Postline>>("postlines")

    val GutterWidgetsAttr = optionalTransient<Intervals<Long, out GutterWidget>>("gutterWidgets")

    val LayerAttr = requiredValue("layer", Int.serializer())

    /**
     * Declared INDEXED, unlike the other attributes.
     */
    val DebugNameAttr = requiredValue("debugName", String.serializer(), Indexing.INDEXED)
    // The same attributes under the names that entity code and registrars use.
    @get:JvmName("interlinesAttribute") val interlinesAttr get() = InterlinesAttr
    @get:JvmName("inlaysAttribute") val inlaysAttr get() = InlaysAttr
    @get:JvmName("intervalsAttribute") val intervalsAttr get() = IntervalsAttr
    @get:JvmName("postlinesAttribute") val postlinesAttr get() = PostlinesAttr
    @get:JvmName("gutterWidgetsAttribute") val gutterWidgetsAttr get() = GutterWidgetsAttr
    @get:JvmName("layerAttribute") val layerAttr get() = LayerAttr
    @get:JvmName("debugNameAttribute") val debugNameAttr get() = DebugNameAttr
  }

  /**
   * Being a data class, keys with the same eid are equal and hash alike.
   */
  private data class Key(val eid: Int) : DocumentComponentKey<DocumentComponent>
}

/**
 * IDENTIFIER_UNDER_CARET_LAYER is the only negative layer; the rest run from 0 to 300.
 */
const val IDENTIFIER_UNDER_CARET_LAYER = -100
const val SEARCH_LAYER = 0
const val SNIPPET_LAYER = 50
const val FRONTEND_MARKUP_LAYER = 75
const val DAEMON_LAYER = 100
const val RENAME_LAYER = 200
const val DIFF_LAYER = 300

/**
 * For example, removing an AboveLine interline over [10,20] and adding a BelowLine one over
 * [30,40] invalidates offsets [10,40], so folds are queried over 10..40 and heights recomputed
 * there in each editor.
 */
fun ChangeScope.updateInterlineLayout(
  document: DocumentEntity,
  interlinesToRemove: List<Interval<Long, Interline>>,
  interlinesToAdd: List<Interval<Long, Interline>>) {

  val invalidatedOffsets = invalidatedHeightOffsets(interlinesToRemove + interlinesToAdd)
  // No interlines in either list means nothing to recompute; this also keeps first() and last()
  // below from running on an empty list, which would throw.
  if (invalidatedOffsets.isEmpty()) return

  document.editors.forEach { editor ->
    DocumentMarkupEntity.logger.trace { "Removing interlines ${interlinesToRemove.map { it.id }} from editor ${editor.deprecatedUid()}" }
    DocumentMarkupEntity.logger.trace { "Adding interlines ${interlinesToAdd.map { it.id }} to editor ${editor.deprecatedUid()}. layout=${editor.getLayout()}" }

    // Editors that have no layout are skipped.
    editor.getLayout()?.let { editorLayout ->
      val folds = editorLayout.editorMarkup.folds.query(invalidatedOffsets.first(), invalidatedOffsets.last())

      // The lines cache is replaced with a new value, and heights are computed from every
      // interline the editor has, not only the changed ones.
      editorLayout[EditorLayoutEntity.linesCacheAttr] =
        editorLayout.linesCache.updateHeights(
          editor.getAllInterlines(),
          folds,
          invalidatedOffsets,
        )
    }
  }
}

fun ChangeScope.updateInlayHints(
  document: DocumentEntity,
  inlaysToAdd: Intervals<Long, Inlay>,
  existingInlays: Intervals<Long, Inlay>,
) {
  // Offsets from both sets are combined unsorted; each inlay contributes the offset getInlayOffset
  // gives it.
  val invalidatedOffsets = (inlaysToAdd + existingInlays).asIterable().map { it.getInlayOffset() }
  // With no inlays on either side there is nothing to invalidate.
  if (invalidatedOffsets.isEmpty()) return
  // Each editor with a layout gets a new lines cache built from the document text, the invalidated
  // offsets, the inlays to add, all of its interlines and its folds.
  document.editors.forEach { editor ->
    editor.getLayout()?.let { editorLayer ->
      editorLayer[EditorLayoutEntity.linesCacheAttr] =
        editorLayer.linesCache.updateInlayHints(document.text,
                                                invalidatedOffsets,
                                                inlaysToAdd,
                                                editor.getAllInterlines(),
                                                editorLayer.editorMarkup.folds)
    }
  }
}

/**
 * AboveLine interlines change height at their start and BelowLine ones at their end; duplicates
 * are kept. Example: AboveLine [5,9] and BelowLine [2,3] give [3,5].
 */
fun invalidatedHeightOffsets(intervals: List<Interval<*, Interline>>): List<Long> {
  return intervals.map {
    when (it.data.binding) {
      Interline.Binding.AboveLine -> it.from
      Interline.Binding.BelowLine -> it.to
    }
  }.sorted()
}
