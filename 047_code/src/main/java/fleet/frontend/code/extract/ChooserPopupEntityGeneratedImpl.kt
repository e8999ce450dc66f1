/*
 * Implements ChooserPopupEntity<Any?> as a database entity whose properties hold no values of
 * their own. Each getter reads its attribute through RTget, and each setter writes it through
 * RTset, using the attribute object held by entitySchema. The element type is fixed to Any?, and
 * every read is an unchecked cast. Assigning a property thus writes straight to the entity's
 * stored attribute, and reading it back returns whatever value is currently stored.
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
 * The casts of List and CompletableDeferred are checked only against the raw class at runtime. A
 * wrong element type is detected only where an element is used.
 */
@Suppress("UNCHECKED_CAST")
class ChooserPopupEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ChooserPopupEntityGeneratedSchema)
  : BaseEntity(eid, ChooserPopupEntity::class, initialized), ChooserPopupEntity<Any?> {

  /**
   * For the non-null properties document, editor, anchor, data, result and title, a stored null
   * makes the cast throw. They must be set, as init does, before they are read.
   */
  override var document: DocumentEntity
    get() {
      return RTget(this, entitySchema.documentAttr) as DocumentEntity
    }
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }

  override var editor: EditorEntity
    get() {
      return RTget(this, entitySchema.editorAttr) as EditorEntity
    }
    set(value) {
      RTset(this, entitySchema.editorAttr, value)
    }

  override var anchor: LocalAnchor
    get() {
      return RTget(this, entitySchema.anchorAttr) as LocalAnchor
    }
    set(value) {
      RTset(this, entitySchema.anchorAttr, value)
    }

  /**
   * This cast and those of the other nullable properties let a stored null pass through.
   */
  override var point: DpOffset?
    get() {
      return RTget(this, entitySchema.pointAttr) as DpOffset?
    }
    set(value) {
      RTset(this, entitySchema.pointAttr, value)
    }

  override var data: List<Any?>
    get() {
      return RTget(this, entitySchema.dataAttr) as List<Any?>
    }
    set(value) {
      RTset(this, entitySchema.dataAttr, value)
    }

  override var defaultIndex: Int?
    get() {
      return RTget(this, entitySchema.defaultIndexAttr) as Int?
    }
    set(value) {
      RTset(this, entitySchema.defaultIndexAttr, value)
    }

  override var expressionMarkupEntity: ExpressionMarkupEntity?
    get() {
      return RTget(this, entitySchema.expressionMarkupEntityAttr) as ExpressionMarkupEntity?
    }
    set(value) {
      RTset(this, entitySchema.expressionMarkupEntityAttr, value)
    }

  /**
   * A function value stored here is returned as is. Its parameter and return types are not
   * verified by the cast.
   */
  override var onUpdate: (suspend (Int) -> Unit)?
    get() {
      return RTget(this, entitySchema.onUpdateAttr) as (suspend (Int) -> Unit)?
    }
    set(value) {
      RTset(this, entitySchema.onUpdateAttr, value)
    }

  /**
   * The deferred's value type is Any?. A confirmed item is returned from await without any check
   * on its type.
   */
  override var result: CompletableDeferred<Any?>
    get() {
      return RTget(this, entitySchema.resultAttr) as CompletableDeferred<Any?>
    }
    set(value) {
      RTset(this, entitySchema.resultAttr, value)
    }

  override var showAsList: Boolean?
    get() {
      return RTget(this, entitySchema.showAsListAttr) as Boolean?
    }
    set(value) {
      RTset(this, entitySchema.showAsListAttr, value)
    }

  override var title: String
    get() {
      return RTget(this, entitySchema.titleAttr) as String
    }
    set(value) {
      RTset(this, entitySchema.titleAttr, value)
    }

}
