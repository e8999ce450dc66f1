/*
 * Declares a mixin that adds doc content, daemon error messages, a fix count and two apply flags
 * to editor popup entities. Each property reads its attribute from the entity's database record.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired
import fleet.frontend.editor.components.EditorPopupEntity
import kotlinx.serialization.builtins.serializer

interface BaseDocEntity : EditorPopupEntity {
  companion object : Mixin<BaseDocEntity>(BaseDocEntity::class, EditorPopupEntity) {
    val contentAttr = optionalValue("content", String.serializer())
    /**
     * Transient and given no serializer, unlike the serialized attributes beside it, so the list
     * keeps DaemonTooltipData objects as they are.
     */
    val errorMessagesAttr = requiredTransient<List<DaemonTooltipData>>("errorMessages")
    val fixesCountAttr = requiredValue("fixesCount", Int.serializer())
    val applyAltEnterAttr = requiredValue("applyAltEnter", Boolean.serializer())
    val applyPrimaryFixAttr = requiredValue("applyPrimaryFix", Boolean.serializer())
  }

  /**
   * Optional, so this reads null when no content is set.
   */
  val content: String? get() = getOptional(contentAttr)
  val errorMessages: List<DaemonTooltipData> get() = getRequired(errorMessagesAttr)
  val fixesCount: Int get() = getRequired(fixesCountAttr)
  val applyAltEnter: Boolean get() = getRequired(applyAltEnterAttr)
  val applyPrimaryFix: Boolean get() = getRequired(applyPrimaryFixAttr)
}
