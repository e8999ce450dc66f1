/*
 * Stores every property of the popup entity in the database instead of in fields. Each getter
 * calls RTget with the matching attribute from entitySchema and casts the result. Each setter
 * writes through RTset with the same attribute. The eid and initialized flag go to BaseEntity
 * together with the popup interface class, which ties this instance to its entity.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class CompletionDocumentationPopupGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: CompletionDocumentationPopupGeneratedSchema,
) : BaseEntity(eid, CompletionDocumentationPopup::class, initialized), CompletionDocumentationPopup {

  /**
   * Non-null properties cast to a non-null type, so an unset attribute read here would fail the
   * cast rather than yield null.
   */
  override var document: fleet.common.document.DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as fleet.common.document.DocumentEntity
    set(value) = RTset(this, entitySchema.documentAttr, value)

  override var editor: fleet.common.document.EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as fleet.common.document.EditorEntity
    set(value) = RTset(this, entitySchema.editorAttr, value)

  override var anchor: fleet.common.document.LocalAnchor
    get() = RTget(this, entitySchema.anchorAttr) as fleet.common.document.LocalAnchor
    set(value) = RTset(this, entitySchema.anchorAttr, value)

  /**
   * point and content are nullable, so an absent value comes back as null.
   */
  override var point: androidx.compose.ui.unit.DpOffset?
    get() = RTget(this, entitySchema.pointAttr) as androidx.compose.ui.unit.DpOffset?
    set(value) = RTset(this, entitySchema.pointAttr, value)

  override var applyAltEnter: Boolean
    get() = RTget(this, entitySchema.applyAltEnterAttr) as Boolean
    set(value) = RTset(this, entitySchema.applyAltEnterAttr, value)

  override var applyPrimaryFix: Boolean
    get() = RTget(this, entitySchema.applyPrimaryFixAttr) as Boolean
    set(value) = RTset(this, entitySchema.applyPrimaryFixAttr, value)

  override var content: String?
    get() = RTget(this, entitySchema.contentAttr) as String?
    set(value) = RTset(this, entitySchema.contentAttr, value)

  /**
   * The cast to a generic List is unchecked, so element types are not verified at read time.
   */
  override var errorMessages: List<fleet.frontend.code.documentation.DaemonTooltipData>
    get() = RTget(this, entitySchema.errorMessagesAttr) as List<fleet.frontend.code.documentation.DaemonTooltipData>
    set(value) = RTset(this, entitySchema.errorMessagesAttr, value)

  override var fixesCount: Int
    get() = RTget(this, entitySchema.fixesCountAttr) as Int
    set(value) = RTset(this, entitySchema.fixesCountAttr, value)

  /**
   * This is the session the Unique and CascadeDeleteBy rules act on, and the one the closure looks
   * the popup up by.
   */
  override var completionSession: CompletionSessionEntity
    get() = RTget(this, entitySchema.completionSessionAttr) as CompletionSessionEntity
    set(value) = RTset(this, entitySchema.completionSessionAttr, value)
}
