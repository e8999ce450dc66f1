/*
 * Implements a documentation popup entity whose properties are all stored in the entity database
 * rather than in fields. Each getter calls RTget with the attribute id taken from the schema
 * passed to the constructor, then casts the result. Each setter hands the value to RTset under the
 * same id. The schema must therefore hold a valid id for each of the nine properties, or reads and
 * writes go to the wrong attribute.
 */
package fleet.frontend.code.documentation

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor

class DocumentationPopupEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: DocumentationPopupEntityGeneratedSchema
) : BaseEntity(eid, DocumentationPopupEntity::class, initialized), DocumentationPopupEntity {

  /**
   * Non-null properties are cast without a check, so a missing or wrongly typed stored value
   * throws on read rather than yielding a default.
   */
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }
  
  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(value) {
      RTset(this, entitySchema.editorAttr, value)
    }
  
  override var anchor: LocalAnchor
    get() = RTget(this, entitySchema.anchorAttr) as LocalAnchor
    set(value) {
      RTset(this, entitySchema.anchorAttr, value)
    }
  
  /**
   * This is a nullable cast, so a stored null reads back as null instead of failing.
   */
  override var point: DpOffset?
    get() = RTget(this, entitySchema.pointAttr) as DpOffset?
    set(value) {
      RTset(this, entitySchema.pointAttr, value)
    }
  
  override var applyAltEnter: Boolean
    get() = RTget(this, entitySchema.applyAltEnterAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.applyAltEnterAttr, value)
    }
  
  override var applyPrimaryFix: Boolean
    get() = RTget(this, entitySchema.applyPrimaryFixAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.applyPrimaryFixAttr, value)
    }

  override var content: String?
    get() = RTget(this, entitySchema.contentAttr) as String?
    set(value) {
      RTset(this, entitySchema.contentAttr, value)
    }
  
  /**
   * Only the List type can be checked at runtime because the element type is erased. A wrong
   * element type fails later, where an element is used.
   */
  @Suppress("UNCHECKED_CAST")
  override var errorMessages: List<DaemonTooltipData>
    get() = RTget(this, entitySchema.errorMessagesAttr) as List<DaemonTooltipData>
    set(value) {
      RTset(this, entitySchema.errorMessagesAttr, value)
    }
  
  override var fixesCount: Int
    get() = (RTget(this, entitySchema.fixesCountAttr) as Number).toInt()
    set(value) {
      RTset(this, entitySchema.fixesCountAttr, value)
    }
}
