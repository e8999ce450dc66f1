/*
 * Maps each StringChooserPopupEntity property onto a database attribute. Every getter passes this
 * entity and the matching attribute id from entitySchema to RTget, then casts the result to the
 * property's type. Every setter hands the new value and the same id to RTset. An instance
 * therefore finds its eleven attributes only through the schema object it was built with.
 */
package fleet.frontend.code.extract

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor

import kotlinx.coroutines.CompletableDeferred

/**
 * eid and initialized go straight to BaseEntity, which is also given
 * StringChooserPopupEntity::class. entitySchema must be the factory that holds the ids these
 * accessors use.
 */
class StringChooserPopupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: StringChooserPopupEntityGeneratedSchema) :
  BaseEntity(eid, StringChooserPopupEntity::class, initialized), StringChooserPopupEntity {
  /**
   * The non-null casts here and on editor, anchor, data, result and title throw ClassCastException
   * if RTget returns null or a value of another type.
   */
  override var document: DocumentEntity
      get() = RTget(this, this.entitySchema.documentAttr) as DocumentEntity
      set(v0) {
        RTset(this, this.entitySchema.documentAttr, v0)
      }

  override var editor: EditorEntity
      get() = RTget(this, this.entitySchema.editorAttr) as EditorEntity
      set(v0) {
        RTset(this, this.entitySchema.editorAttr, v0)
      }

  override var anchor: LocalAnchor
      get() = RTget(this, this.entitySchema.anchorAttr) as LocalAnchor
      set(v0) {
        RTset(this, this.entitySchema.anchorAttr, v0)
      }

  /**
   * The nullable casts on point, defaultIndex, expressionMarkupEntity, onUpdate and showAsList let
   * an absent value come back as null instead of failing.
   */
  override var point: DpOffset?
      get() = RTget(this, this.entitySchema.pointAttr) as DpOffset?
      set(v0) {
        RTset(this, this.entitySchema.pointAttr, v0)
      }

  /**
   * The cast checks only that the value is a List, because the element type is erased at runtime.
   * A non-String element fails later, where it is read as a String.
   */
  override var data: List<String>
      get() = RTget(this, this.entitySchema.dataAttr) as List<String>
      set(v0) {
        RTset(this, this.entitySchema.dataAttr, v0)
      }

  override var defaultIndex: Int?
      get() = RTget(this, this.entitySchema.defaultIndexAttr) as Int?
      set(v0) {
        RTset(this, this.entitySchema.defaultIndexAttr, v0)
      }

  override var expressionMarkupEntity: ExpressionMarkupEntity?
      get() = RTget(this, this.entitySchema.expressionMarkupEntityAttr) as ExpressionMarkupEntity?
      set(v0) {
        RTset(this, this.entitySchema.expressionMarkupEntityAttr, v0)
      }

  override var onUpdate: (suspend (Int) -> Unit)?
      get() = RTget(this, this.entitySchema.onUpdateAttr) as (suspend (Int) -> Unit)?
      set(v0) {
        RTset(this, this.entitySchema.onUpdateAttr, v0)
      }

  override var result: CompletableDeferred<String>
      get() = RTget(this, this.entitySchema.resultAttr) as CompletableDeferred<String>
      set(v0) {
        RTset(this, this.entitySchema.resultAttr, v0)
      }

  override var showAsList: Boolean?
      get() = RTget(this, this.entitySchema.showAsListAttr) as Boolean?
      set(v0) {
        RTset(this, this.entitySchema.showAsListAttr, v0)
      }

  override var title: String
      get() = RTget(this, this.entitySchema.titleAttr) as String
      set(v0) {
        RTset(this, this.entitySchema.titleAttr, v0)
      }
}
