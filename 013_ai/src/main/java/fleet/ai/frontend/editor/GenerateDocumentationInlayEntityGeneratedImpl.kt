/*
 * Entity implementation in which every property reads and writes the database through RTget and
 * RTset, keyed by an attribute handle from the generated schema, so no property has a backing
 * field. Getters cast the stored value to the declared type. The markup collections are nullable,
 * while debugName, document, editor and layer are not. The document property is what
 * findGenerateDocumentationInlay queries on.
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
 * Hands BaseEntity the entity id, the GenerateDocumentationInlayEntity class and the initialized
 * flag; the schema supplies every attribute handle used below.
 */
public class GenerateDocumentationInlayEntityGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: GenerateDocumentationInlayEntityGeneratedSchema) : BaseEntity(eid, GenerateDocumentationInlayEntity::class, initialized), GenerateDocumentationInlayEntity {
   public val entitySchema: GenerateDocumentationInlayEntityGeneratedSchema = entitySchema

   public override var debugName: String
      get() {
         // A non-null cast, so reading requires the attribute to hold a String.
         return RTget(this, this.entitySchema.debugNameAttr) as String
      }
      set(value) {
         RTset(this, this.entitySchema.debugNameAttr, value)
      }


   /**
    * Unique lookup key: lookupOne on this attribute finds the inlay entity for a document.
    */
   public override var document: DocumentEntity
      get() {
         return RTget(this, this.entitySchema.documentAttr) as DocumentEntity
      }
      set(value) {
         RTset(this, this.entitySchema.documentAttr, value)
      }


   public override var editor: EditorEntity
      get() {
         return RTget(this, this.entitySchema.editorAttr) as EditorEntity
      }
      set(value) {
         RTset(this, this.entitySchema.editorAttr, value)
      }


   /**
    * Null means no inlay intervals are stored.
    */
   public override var inlays: Intervals<Long, Inlay>?
      get() {
         return RTget(this, this.entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
      }
      set(value) {
         RTset(this, this.entitySchema.inlaysAttr, value)
      }


   public override var interlines: Intervals<Long, Interline>?
      get() {
         return RTget(this, this.entitySchema.interlinesAttr) as Intervals<Long, Interline>?
      }
      set(value) {
         RTset(this, this.entitySchema.interlinesAttr, value)
      }


   public override var layer: Int
      get() {
         // Read through Number and converted, so any numeric representation the store returns
         // becomes an Int.
         return (RTget(this, this.entitySchema.layerAttr) as Number).toInt()
      }
      set(value) {
         RTset(this, this.entitySchema.layerAttr, value)
      }


   /**
    * The out projection lets intervals of any GutterWidget subtype be stored and read back.
    */
   public override var gutterWidgets: Intervals<Long, out GutterWidget>?
      get() {
         return RTget(this, this.entitySchema.gutterWidgetsAttr) as Intervals<Long, out GutterWidget>?
      }
      set(value) {
         RTset(this, this.entitySchema.gutterWidgetsAttr, value)
      }


   public override var postlines: Intervals<Long, out Postline>?
      get() {
         return RTget(this, this.entitySchema.postlinesAttr) as Intervals<Long, out Postline>?
      }
      set(value) {
         RTset(this, this.entitySchema.postlinesAttr, value)
      }


   /**
    * General markup data intervals, nullable like the other collections.
    */
   public override var intervals: Intervals<Long, out MarkupData>?
      get() {
         return RTget(this, this.entitySchema.intervalsAttr) as Intervals<Long, out MarkupData>?
      }
      set(value) {
         RTset(this, this.entitySchema.intervalsAttr, value)
      }

}
