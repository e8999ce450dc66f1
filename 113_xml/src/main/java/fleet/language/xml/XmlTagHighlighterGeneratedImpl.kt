/*
 * Backs the highlighter entity with database storage. Each property reads or writes one attribute
 * through RTget and RTset, using attribute ids held in the shared schema object, so every entity
 * created by that schema resolves the same attributes.
 */
package fleet.language.xml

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
 * Generics are erased, so casts to Intervals<Long, X> check only the Intervals type, and element
 * types are not verified when read.
 */
@Suppress("UNCHECKED_CAST")
class XmlTagHighlighterGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: XmlTagHighlighterGeneratedSchema,
) : BaseEntity(eid, XmlTagHighlighter::class, initialized), XmlTagHighlighter {

  /**
   * If RTget yields null, this non-null cast throws instead of returning a value.
   */
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }

  override var debugName: String
    get() = RTget(this, entitySchema.debugNameAttr) as String
    set(value) {
      RTset(this, entitySchema.debugNameAttr, value)
    }

  override var gutterWidgets: Intervals<Long, GutterWidget>?
    get() = RTget(this, entitySchema.gutterWidgetsAttr) as Intervals<Long, GutterWidget>?
    set(value) {
      RTset(this, entitySchema.gutterWidgetsAttr, value)
    }

  override var inlays: Intervals<Long, Inlay>?
    get() = RTget(this, entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
    set(value) {
      RTset(this, entitySchema.inlaysAttr, value)
    }

  override var interlines: Intervals<Long, Interline>?
    get() = RTget(this, entitySchema.interlinesAttr) as Intervals<Long, Interline>?
    set(value) {
      RTset(this, entitySchema.interlinesAttr, value)
    }

  /**
   * Holds the markup that XmlTagHighlighter's component rebuilds on each commit.
   */
  override var intervals: Intervals<Long, MarkupData>?
    get() = RTget(this, entitySchema.intervalsAttr) as Intervals<Long, MarkupData>?
    set(value) {
      RTset(this, entitySchema.intervalsAttr, value)
    }

  /**
   * The value is read through Number, so any stored numeric type is accepted; toInt narrows it, so
   * a Long 7 reads as 7 and a Double 3.9 reads as 3.
   */
  override var layer: Int
    get() = (RTget(this, entitySchema.layerAttr) as Number).toInt()
    set(value) {
      RTset(this, entitySchema.layerAttr, value)
    }

  override var postlines: Intervals<Long, Postline>?
    get() = RTget(this, entitySchema.postlinesAttr) as Intervals<Long, Postline>?
    set(value) {
      RTset(this, entitySchema.postlinesAttr, value)
    }

  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(value) {
      RTset(this, entitySchema.editorAttr, value)
    }
}
