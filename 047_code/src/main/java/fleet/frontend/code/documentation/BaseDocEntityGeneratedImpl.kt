/*
 * Backs each BaseDocEntity property with an attribute of the stored entity that eid names. Getters
 * read through RTget and setters write through RTset, using the attribute handles held in
 * entitySchema. The object therefore keeps no property values of its own. The registrar builds the
 * schema by looking up all nine attributes.
 */
package fleet.frontend.code.documentation

import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor

/**
 * eid and initialized pass unchanged to BaseEntity, which also receives BaseDocEntity as the
 * entity's type.
 */
class BaseDocEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: BaseDocEntityGeneratedSchema) :
  BaseEntity(eid,BaseDocEntity::class, initialized), BaseDocEntity {
  /**
   * document, editor, anchor and point are declared by parent entity types but use the same
   * attributes the registrar linked to BaseDocEntity's properties.
   */
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr)
    set(newValue) { RTset(this, entitySchema.documentAttr, newValue) }
  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr)
    set(newValue) { RTset(this, entitySchema.editorAttr, newValue) }
  override var anchor: LocalAnchor
    get() = RTget(this, entitySchema.anchorAttr)
    set(newValue) { RTset(this, entitySchema.anchorAttr, newValue) }
  override var point: DpOffset?
    get() = RTget(this, entitySchema.pointAttr)
    set(newValue) { RTset(this, entitySchema.pointAttr, newValue) }
  override var applyAltEnter: Boolean
    get() = RTget(this, entitySchema.applyAltEnterAttr)
    set(newValue) { RTset(this, entitySchema.applyAltEnterAttr, newValue) }
  override var applyPrimaryFix: Boolean
    get() = RTget(this, entitySchema.applyPrimaryFixAttr)
    set(newValue) { RTset(this, entitySchema.applyPrimaryFixAttr, newValue) }
  /**
   * content is the only nullable property that BaseDocEntity declares itself.
   */
  override var content: String?
    get() = RTget(this, entitySchema.contentAttr)
    set(newValue) { RTset(this, entitySchema.contentAttr, newValue) }
  override var errorMessages: List<DaemonTooltipData>
    get() = RTget(this, entitySchema.errorMessagesAttr)
    set(newValue) { RTset(this, entitySchema.errorMessagesAttr, newValue) }
  override var fixesCount: Int
    get() = RTget(this, entitySchema.fixesCountAttr)
    set(newValue) { RTset(this, entitySchema.fixesCountAttr, newValue) }
  /**
   * Routes closing to the implementation inherited through the BaseDocEntity interface, passing
   * the same change scope.
   */
  override fun close(changeScope: ChangeScope) {
    super<BaseDocEntity>.close(changeScope)
  }
}
