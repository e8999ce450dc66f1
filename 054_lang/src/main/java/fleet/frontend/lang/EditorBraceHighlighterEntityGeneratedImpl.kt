/*
 * Backs the EditorBraceHighlighterEntity properties with database attributes. Each getter reads
 * its attribute for this entity with RTget and casts it, and each setter writes the value with
 * RTset, using attribute handles held by the schema passed to the constructor. Besides the
 * document and editor links, the entity stores a debug name, optional interval sets for gutter
 * widgets, inlays, interlines, markup and postlines, a layer number, a map of tracked carets and a
 * shared flow of update events.
 */
package fleet.frontend.lang

import andel.editor.CaretId
import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import elnovia.model.components.editor.MarkupData

class EditorBraceHighlighterEntityGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: EditorBraceHighlighterEntityGeneratedSchema) : BaseEntity(eid, EditorBraceHighlighterEntity::class, initialized), EditorBraceHighlighterEntity {
  var entitySchema: EditorBraceHighlighterEntityGeneratedSchema = entitySchema
    private set

  override var document: fleet.common.document.DocumentEntity
    get() {
      return RTget(
             this,
             entitySchema.documentAttr) as fleet.common.document.DocumentEntity
    }
    set(value) {
      RTset(
          this,
          entitySchema.documentAttr,
          value
      )
    }
  override var editor: fleet.common.document.EditorEntity
    get() {
      return RTget(
             this,
             entitySchema.editorAttr) as fleet.common.document.EditorEntity
    }
    set(value) {
      RTset(
          this,
          entitySchema.editorAttr,
          value
      )
    }
  override var debugName: kotlin.String 
    get() {
      return RTget(
             this,
             entitySchema.debugNameAttr) as kotlin.String 
    }
    set(value) {
      RTset(
          this,
          entitySchema.debugNameAttr,
          value
      )
    }
  /**
   * The five interval properties have nullable types, so their casts accept a null result from
   * RTget, while non-null properties such as debugName throw on a null read.
   */
  override var gutterWidgets: Intervals<Long, out GutterWidget>?
    get() {
      return RTget(
             this,
             entitySchema.gutterWidgetsAttr) as Intervals<Long, out GutterWidget>?
    }
    set(value) {
      RTset(
          this,
          entitySchema.gutterWidgetsAttr,
          value
      )
    }
  override var inlays: Intervals<Long, Inlay>?
    get() {
      return RTget(
             this,
             entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
    }
    set(value) {
      RTset(
          this,
          entitySchema.inlaysAttr,
          value
      )
    }
  override var interlines: Intervals<Long, Interline>?
    get() {
      return RTget(
             this,
             entitySchema.interlinesAttr) as Intervals<Long, Interline>?
    }
    set(value) {
      RTset(
          this,
          entitySchema.interlinesAttr,
          value
      )
    }
  override var intervals: Intervals<Long, out MarkupData>?
    get() {
      return RTget(
             this,
             entitySchema.intervalsAttr) as Intervals<Long, out MarkupData>?
    }
    set(value) {
      RTset(
          this,
          entitySchema.intervalsAttr,
          value
      )
    }
  /**
   * layer is read as a Number and converted with toInt, so a stored value of another numeric type,
   * such as a Long of 3, still yields the Int 3; values outside the Int range are truncated by
   * toInt.
   */
  override var layer: Int
    get() {
      return (RTget(
             this,
             entitySchema.layerAttr) as Number).toInt()
    }
    set(value) {
      RTset(
          this,
          entitySchema.layerAttr,
          value
      )
    }
  override var postlines: Intervals<Long, out Postline>?
    get() {
      return RTget(
             this,
             entitySchema.postlinesAttr) as Intervals<Long, out Postline>?
    }
    set(value) {
      RTset(
          this,
          entitySchema.postlinesAttr,
          value
      )
    }
  /**
   * The map and flow casts are unchecked for their type arguments, so entries or events of another
   * type are caught only where they are used.
   */
  override var anchoredCarets: Map<CaretId, EditorBraceHighlighterEntity.TrackedCaretInfo>
    get() {
      return RTget(
             this,
             entitySchema.anchoredCaretsAttr) as Map<CaretId, EditorBraceHighlighterEntity.TrackedCaretInfo>
    }
    set(value) {
      RTset(
          this,
          entitySchema.anchoredCaretsAttr,
          value
      )
    }
  /**
   * Setting onCommitFlow replaces the flow object itself rather than emitting into it.
   */
  override var onCommitFlow: kotlinx.coroutines.flow.MutableSharedFlow<EditorBraceHighlighterEntity.UpdateEvent>
    get() {
      return RTget(
             this,
             entitySchema.onCommitFlowAttr) as kotlinx.coroutines.flow.MutableSharedFlow<EditorBraceHighlighterEntity.UpdateEvent>
    }
    set(value) {
      RTset(
          this,
          entitySchema.onCommitFlowAttr,
          value
      )
    }
}
