/*
 * Keeps one editor's layout state as a database entity: the markup (folds, inlays, interlines,
 * postlines, slices), the line cache, focus place and modal entities. Every edit builds a fresh
 * markup copy and writes it through the given ChangeScope, so it lands in the caller's change.
 * Edits that alter line heights (folds, interlines) also write a new LinesCache right after the
 * markup. The context-parameter overloads only forward to the explicit ChangeScope versions. Ids
 * for new intervals come from one counter shared by every layout entity.
 */
package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.EditorCommandType
import andel.editor.EditorComponentKey
import andel.editor.EditorFocusPlace
import andel.editor.EditorScrollCommand
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LinesCache
import andel.lines.Postline

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists

import fleet.frontend.onDispose
import fleet.frontend.document.invalidatedHeightOffsets
import fleet.kernel.shared
import fleet.util.AtomicRef
import fleet.util.incrementAndGet
import fleet.util.openmap.BoundedOpenMap

import kotlin.ranges.LongRange

import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

import elnovia.model.components.editor.EditorSettingsDomain

data class EditorLayoutEntity(override val eid: Int) : EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<EditorLayoutEntity>(EditorLayoutEntity::class, ::EditorLayoutEntity, EditorComponentEntity),
                     EditorComponentKey<DocumentComponent> {
    /**
     * Lives on the companion, so every layout entity shares it; incremented before each use, it
     * keeps ids for postlines, interlines and slices distinct across all editors.
     */
    val nextId: AtomicRef<Long> = AtomicRef(0L)

    /**
     * Transient attributes hold live objects with no serializer; only editorLayoutFocusPlace and
     * userActionTimestamp below carry serializers.
     */
    val editorSettingsAttr = requiredTransient<BoundedOpenMap<EditorSettingsDomain, Any>>("editorSettings")
    val editorFocusPlaceAttr = requiredTransient<EditorFocusPlace>("editorFocusPlace")
    val editorLayoutFocusPlaceAttr = requiredValue("editorLayoutFocusPlace", EditorLayoutFocusPlace.serializer())
    val editorMarkupAttr = requiredTransient<EditorMarkup>("editorMarkup")
    val linesCacheAttr = requiredTransient<LinesCache>("linesCache")
    val modalEntitiesAttr = requiredTransient<Map<EditorModalityPlace, Entity>>("modalEntities")
    val scrollCommandAttr = optionalTransient<EditorScrollCommand>("scrollCommand")
    /**
     * Pairs a Long timestamp with the command type; optional, so it reads null until set.
     */
    val UserActionTimestampAttr = optionalValue("userActionTimestamp",
                                                PairSerializer(Long.serializer(), EditorCommandType.serializer()))
  }

  var editorSettings: BoundedOpenMap<EditorSettingsDomain, Any> by editorSettingsAttr
  var editorFocusPlace: EditorFocusPlace by editorFocusPlaceAttr
  var editorLayoutFocusPlace: EditorLayoutFocusPlace by editorLayoutFocusPlaceAttr
  var editorMarkup: EditorMarkup by editorMarkupAttr
  var linesCache: LinesCache by linesCacheAttr
  var modalEntities: Map<EditorModalityPlace, Entity> by modalEntitiesAttr
  var scrollCommand: EditorScrollCommand? by scrollCommandAttr
  var userActionTimestamp: Pair<Long, EditorCommandType>? by UserActionTimestampAttr
  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    EditorLayoutEntityAsComponentClosure(changeScope, this, this)

  override val editorKey: EditorComponentKey<DocumentComponent>
    get() = EditorLayoutEntity

  /** [toggleFolds] in the change that is running. */
  context(cs: ChangeScope)
  @JvmName("toggleFoldsInChange")
  fun toggleFolds(add: List<Interval<*, out Fold>>, remove: List<Interval<*, out Fold>>, isConfirm: Boolean = false) {
    toggleFolds(cs, add, remove, isConfirm)
  }

  /**
   * Calling with both lists empty returns at once and writes nothing.
   */
  fun toggleFolds(changeScope: ChangeScope, add: List<Interval<*, out Fold>>, remove: List<Interval<*, out Fold>>, isConfirm: Boolean = false) {
    if (add.isEmpty() && remove.isEmpty()) return

    // move focus back to the text if the focused fold is being removed
    if ((editorFocusPlace as? EditorFocusPlace.Fold)?.fold?.let { focusedFold -> remove.map { it.data }.any { it == focusedFold } } == true) {
      // Folds are compared by their data, not their interval id, so focus moves to the text
      // whenever an equal fold is in the remove list.
      changeScope.set(this, editorFocusPlaceAttr, EditorFocusPlace.EditorText)
    }

    // Removals run before additions, so a fold both removed and re-added ends up present. Only ids
    // that are Long are removed; others are skipped. Added intervals are cast unchecked to Long
    // ids.
    changeScope.set(this, editorMarkupAttr, editorMarkup.copy(
      folds = editorMarkup.folds.removeByIds(remove.mapNotNull { it.id as? Long }).addIntervals(add.map { it as Interval<Long, Fold> })))

    // Rebuilds the cache from the whole document text rather than patching it, reusing the current
    // cache's inlay and fold measurers and soft wrap builder.
    changeScope.set(this, linesCacheAttr, LinesCache.fromText(
      editor.document.text,
      editor.allInlays,
      editor.allInterlines,
      linesCache.inlayMeasurer,
      editorMarkup.folds,
      linesCache.foldsMeasurer,
      linesCache.softWrapBuilder
    ))
  }

  /**
   * Unlike addInlays, this also updates the line cache, because interlines change line heights.
   */
  fun addInterlines(changeScope: ChangeScope, interlines: List<Interval<Long, Interline>>) {
    if (interlines.isEmpty()) return

    val newInterlines = editorMarkup.interlines.addIntervals(interlines)
    val invalidatedOffsets = invalidatedHeightOffsets(interlines)
    // The fold query covers the span from the first to the last invalidated offset, so it needs a
    // non-empty offsets collection; the empty-input return above is what keeps first() and last()
    // from throwing on an empty interline list.
    val invalidatedFolds = editorMarkup.folds.query(invalidatedOffsets.first(), invalidatedOffsets.last())

    changeScope.set(this, editorMarkupAttr, editorMarkup.copy(
      interlines = newInterlines))

    // Heights are updated only for the invalidated offsets and folds, not by a full rebuild as in
    // toggleFolds.
    changeScope.set(this, linesCacheAttr, linesCache.updateHeights(editor.allInterlines, invalidatedFolds, invalidatedOffsets))
  }

  /**
   * Changes markup only; the line cache is left as it is.
   */
  fun addInlays(changeScope: ChangeScope, inlays: List<Interval<Long, Inlay>>) {
    if (inlays.isEmpty()) return

    changeScope.set(this, editorMarkupAttr, editorMarkup.copy(
      inlays = editorMarkup.inlays.addIntervals(inlays)))
  }

  fun removeInlays(changeScope: ChangeScope, removedIds: List<Long> ) {
    if (removedIds.isEmpty()) return

    changeScope.set(this, editorMarkupAttr, editorMarkup.copy(
      inlays = editorMarkup.inlays.removeByIds(removedIds)))
  }

  /**
   * Postlines are added open at both ends, while addInterline defaults to closed at both ends. The
   * returned id is the one removePostlines expects.
   */
  fun addPostline(changeScope: ChangeScope, postline: Postline, start: Long, end: Long): Long {
    val id = nextId.incrementAndGet()
    addPostlines(changeScope, listOf(Interval(id, start, end, false, false, postline)))
    return id
  }

  fun addPostlines(changeScope: ChangeScope, postlines: List<Interval<Long, Postline>>) {
    if (postlines.isEmpty()) return
    changeScope.set(this, editorMarkupAttr, editorMarkup.copy(
      postlines = editorMarkup.postlines.addIntervals(postlines)))
  }

  fun removePostlines(changeScope: ChangeScope, removedIds: List<Long>) {
    if (removedIds.isEmpty()) return
    changeScope.set(this, editorMarkupAttr, editorMarkup.copy(
      postlines = editorMarkup.postlines.removeByIds(removedIds)))
  }

  fun addInterline(
    changeScope: ChangeScope,
    interline: Interline,
    start: Long,
    end: Long,
    focused: Boolean = false,
    closedLeft: Boolean = true,
    closedRight: Boolean = true
  ): Long {
    // Focus is set before the interval is added, so both writes land in the same change.
    if (focused) {
      changeScope.set(this, editorFocusPlaceAttr, EditorFocusPlace.Interline(interline))
    }
    val id = nextId.incrementAndGet()
    addInterlines(changeScope, listOf(Interval(id, start, end, closedLeft, closedRight, interline)))
    return id
  }

  /**
   * Ids with no matching interline are ignored; if none match, nothing in the markup or cache is
   * written.
   */
  fun removeInterlines(changeScope: ChangeScope, removedInterlinesIds: List<Long>, dropFocus: Boolean) {
    if (removedInterlinesIds.isEmpty()) return

    // move focus back to the text if the focused interline is being removed
    if ((editorFocusPlace as? EditorFocusPlace.Interline)?.interline?.let { focusedInterline ->
        removedInterlinesIds.mapNotNull { editorMarkup.interlines.findById(it) }.any { it.data == focusedInterline } } == true
      && dropFocus) {
      changeScope.set(this, editorFocusPlaceAttr, EditorFocusPlace.EditorText)
    }

    // The intervals are looked up before removal, because findById can no longer find them
    // afterward and their offsets are needed below.
    val removedInterlines = removedInterlinesIds.mapNotNull { editorMarkup.interlines.findById(it) }

    if (removedInterlines.isEmpty()) return

    val invalidatedOffsets = invalidatedHeightOffsets(removedInterlines)
    val invalidatedFolds = editorMarkup.folds.query(invalidatedOffsets.first(), invalidatedOffsets.last())

    changeScope.set(this, editorMarkupAttr, editorMarkup.copy(
      interlines = editorMarkup.interlines.removeByIds(removedInterlinesIds)))

    changeScope.set(this, linesCacheAttr, linesCache.updateHeights(editor.allInterlines, invalidatedFolds, invalidatedOffsets))
  }

  /**
   * dropFocus defaults to true here, so removing a single interline moves focus off it unless told
   * otherwise.
   */
  fun removeInterline(changeScope: ChangeScope, interlineId: Long, dropFocus: Boolean = true) =
    removeInterlines(changeScope, listOf(interlineId), dropFocus)

  /** [addInterlines] in the change that is running. */
  context(cs: ChangeScope)
  @JvmName("addInterlinesInChange")
  fun addInterlines(interlines: List<Interval<Long, Interline>>) {
    addInterlines(cs, interlines)
  }

  /** [addInlays] in the change that is running. */
  context(cs: ChangeScope)
  @JvmName("addInlaysInChange")
  fun addInlays(inlays: List<Interval<Long, Inlay>>) {
    addInlays(cs, inlays)
  }

  /** [removeInlays] in the change that is running. */
  context(cs: ChangeScope)
  @JvmName("removeInlaysInChange")
  fun removeInlays(inlayIds: List<Long>) {
    removeInlays(cs, inlayIds)
  }

  /** [addPostlines] in the change that is running. */
  context(cs: ChangeScope)
  @JvmName("addPostlinesInChange")
  fun addPostlines(postlines: List<Interval<Long, Postline>>) {
    addPostlines(cs, postlines)
  }

  /** [removePostlines] in the change that is running. */
  context(cs: ChangeScope)
  @JvmName("removePostlinesInChange")
  fun removePostlines(removedIds: List<Long>) {
    removePostlines(cs, removedIds)
  }

  /** [removeInterlines] in the change that is running. */
  context(cs: ChangeScope)
  @JvmName("removeInterlinesInChange")
  fun removeInterlines(removedInterlinesIds: List<Long>, dropFocus: Boolean = true) {
    removeInterlines(cs, removedInterlinesIds, dropFocus)
  }

  /** [removeInterline] in the change that is running. */
  context(cs: ChangeScope)
  @JvmName("removeInterlineInChange")
  fun removeInterline(interlineId: Long, dropFocus: Boolean = true) {
    removeInterline(cs, interlineId, dropFocus)
  }

  /**
   * Registering at a place that already holds an entity replaces it; the old one is removed only
   * after the new one is stored and its dispose hook attached.
   */
  fun registerModalEntity(changeScope: ChangeScope, entity: Entity, editorModalityPlace: EditorModalityPlace) {
    val oldEntity = modalEntities[editorModalityPlace]
    changeScope.set(this, modalEntitiesAttr, modalEntities + (editorModalityPlace to entity))

    // When the registered entity is disposed, an async change is scheduled through the closure
    // with this layout, the place and the entity.
    onDispose(entity) { scope ->
      scope.changeAsync(
        EditorLayoutEntityRegisterModalEntityClosure1x1x1(this@EditorLayoutEntity, editorModalityPlace, entity, this@EditorLayoutEntity))
    }
    oldEntity?.let { removeModal(changeScope, it) }
  }

  fun unregisterModalEntity(changeScope: ChangeScope, entity: Entity, editorModalityPlace: EditorModalityPlace) {
    // The equality check makes a late unregister of a replaced modal a no-op, so it never drops
    // the newer entity at that place.
    if (modalEntities[editorModalityPlace] == entity) {
      changeScope.set(this, modalEntitiesAttr, modalEntities - editorModalityPlace)
    }
  }

  fun closeLastModal(changeScope: ChangeScope) {
    // Map plus and minus in the Kotlin standard library return insertion-ordered maps, so after
    // any registration the last entry is the most recently added place; re-registering an existing
    // place keeps its old position.
    modalEntities.entries.lastOrNull()?.let {
      changeScope.set(this, modalEntitiesAttr, modalEntities - it.key)
      removeModal(changeScope, it.value)
    }
  }

  /** [setSlices] in the change that is running. */
  context(cs: ChangeScope)
  @JvmName("setSlicesInChange")
  fun setSlices(slices: List<LongRange>) {
    setSlices(cs, slices)
  }

  /**
   * Replaces all slices at once; an empty list leaves no slices. Each range gets a fresh id, and
   * its inclusive last becomes the interval end, so 0..9 becomes an interval open at both ends
   * from 0 to 9.
   */
  fun setSlices(changeScope: ChangeScope, slices: List<LongRange>) {
    val editorMarkup = editorMarkup
    changeScope.set(this, editorMarkupAttr, editorMarkup.copy(
      slices = slices.map { Interval(nextId.incrementAndGet(), it.first, it.last, false, false, Unit) }
        .let { Intervals.fromIntervals(it) }))
  }

  /**
   * Shared entities are removed through a shared change; all others are deleted directly in the
   * current change.
   */
  private fun removeModal(changeScope: ChangeScope, entity: Entity) {
    if (entity.isShared) changeScope.shared(EditorLayoutEntityRemoveModalClosure(entity))
    else changeScope.delete(entity)
  }
}
