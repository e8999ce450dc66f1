/*
 * A concrete conflict markup entity whose properties store nothing in the object. Each getter
 * reads, and each setter writes, a database attribute through RTget and RTset, using an attribute
 * id from the schema object passed in. Instances come from the schema's create method, which
 * passes itself in, so all instances made by one schema share the same attribute ids. Values are
 * cast on read, so a wrong stored type only shows up when it is read.
 */
package fleet.diff.frontend

import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import elnovia.model.components.editor.MarkupData

class ConflictMarkupEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  entitySchema: ConflictMarkupEntityGeneratedSchema,
) : BaseEntity(
  eid,
  ConflictMarkupEntity::class,
  initialized,
), ConflictMarkupEntity {
  /**
   * Supplies the attribute ids that every accessor below uses.
   */
  val entitySchema: ConflictMarkupEntityGeneratedSchema = entitySchema
  
  override var document: DocumentEntity
    get() {
      // A null read throws here, because the cast is to a non-nullable type; debugName behaves the
      // same.
      return (RTget(entitySchema.documentAttr) as DocumentEntity)
    }
    set(componentValue0: DocumentEntity) {
      RTset(entitySchema.documentAttr, componentValue0)
    }
  
  override var debugName: String
    get() {
      return (RTget(entitySchema.debugNameAttr) as String)
    }
    set(componentValue0: String) {
      RTset(entitySchema.debugNameAttr, componentValue0)
    }
  
  override var gutterWidgets: Intervals<Long, GutterWidget>?
    get() {
      // Generic types are erased, so only the Intervals type is checked; a wrong element type
      // fails later, when elements are used.
      return (RTget(entitySchema.gutterWidgetsAttr) as Intervals<Long, GutterWidget>?)
    }
    set(componentValue0: Intervals<Long, GutterWidget>?) {
      RTset(entitySchema.gutterWidgetsAttr, componentValue0)
    }
  
  override var inlays: Intervals<Long, Inlay>?
    get() {
      return (RTget(entitySchema.inlaysAttr) as Intervals<Long, Inlay>?)
    }
    set(componentValue0: Intervals<Long, Inlay>?) {
      RTset(entitySchema.inlaysAttr, componentValue0)
    }
  
  override var interlines: Intervals<Long, Interline>?
    get() {
      return (RTget(entitySchema.interlinesAttr) as Intervals<Long, Interline>?)
    }
    set(componentValue0: Intervals<Long, Interline>?) {
      RTset(entitySchema.interlinesAttr, componentValue0)
    }
  
  override var intervals: Intervals<Long, MarkupData>?
    get() {
      return (RTget(entitySchema.intervalsAttr) as Intervals<Long, MarkupData>?)
    }
    set(componentValue0: Intervals<Long, MarkupData>?) {
      RTset(entitySchema.intervalsAttr, componentValue0)
    }
  
  override var layer: Int
    get() {
      // Read as Number so any stored numeric type converts; a stored 68L gives 68.
      return (RTget(entitySchema.layerAttr) as Number).toInt()
    }
    set(componentValue0: Int) {
      RTset(entitySchema.layerAttr, componentValue0)
    }
  
  override var postlines: Intervals<Long, Postline>?
    get() {
      return (RTget(entitySchema.postlinesAttr) as Intervals<Long, Postline>?)
    }
    set(componentValue0: Intervals<Long, Postline>?) {
      RTset(entitySchema.postlinesAttr, componentValue0)
    }
}
