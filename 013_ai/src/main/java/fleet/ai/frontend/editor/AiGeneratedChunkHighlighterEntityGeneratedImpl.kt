/*
 * Stores the AiGeneratedChunkHighlighterEntity properties as database attributes. Each getter
 * reads its attribute through RTget, using the attribute handle held in entitySchema, and casts
 * the untyped result to the declared type. Each setter writes through RTset. The class keeps no
 * copy of the values itself, so every read goes back to the stored attribute for this entity.
 */
package fleet.ai.frontend.editor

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
 * eid and initialized go to BaseEntity along with the interface class. entitySchema supplies the
 * attribute handle for every property.
 */
public class AiGeneratedChunkHighlighterEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: AiGeneratedChunkHighlighterEntityGeneratedSchema,
) : BaseEntity(eid, AiGeneratedChunkHighlighterEntity::class, initialized), AiGeneratedChunkHighlighterEntity {
  /**
   * document and editor are cast to non-null types, so reading either one while its attribute
   * holds null throws.
   */
  public override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(`value`) {
      RTset(this, entitySchema.documentAttr, value)
    }

  public override var debugName: String
    get() = RTget(this, entitySchema.debugNameAttr) as String
    set(`value`) {
      RTset(this, entitySchema.debugNameAttr, value)
    }

  /**
   * The Intervals properties use nullable casts, so an attribute that was never set reads as null.
   */
  public override var gutterWidgets: Intervals<Long, out GutterWidget>?
    get() = RTget(this, entitySchema.gutterWidgetsAttr) as Intervals<Long, out GutterWidget>?
    set(`value`) {
      RTset(this, entitySchema.gutterWidgetsAttr, value)
    }

  public override var inlays: Intervals<Long, Inlay>?
    get() = RTget(this, entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
    set(`value`) {
      RTset(this, entitySchema.inlaysAttr, value)
    }

  public override var interlines: Intervals<Long, Interline>?
    get() = RTget(this, entitySchema.interlinesAttr) as Intervals<Long, Interline>?
    set(`value`) {
      RTset(this, entitySchema.interlinesAttr, value)
    }

  /**
   * AiGeneratedChunkHighlighterEntity reads intervals in its edit and commit handlers to decide
   * whether to delete itself.
   */
  public override var intervals: Intervals<Long, out MarkupData>?
    get() = RTget(this, entitySchema.intervalsAttr) as Intervals<Long, out MarkupData>?
    set(`value`) {
      RTset(this, entitySchema.intervalsAttr, value)
    }

  public override var layer: Int
    get() = RTget(this, entitySchema.layerAttr) as Int
    set(`value`) {
      RTset(this, entitySchema.layerAttr, value)
    }

  public override var postlines: Intervals<Long, out Postline>?
    get() = RTget(this, entitySchema.postlinesAttr) as Intervals<Long, out Postline>?
    set(`value`) {
      RTset(this, entitySchema.postlinesAttr, value)
    }

  public override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(`value`) {
      RTset(this, entitySchema.editorAttr, value)
    }
}
