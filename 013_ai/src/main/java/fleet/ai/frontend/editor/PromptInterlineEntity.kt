/*
 * Defines a database entity for an editor interline that holds a prompt. Each property reads its
 * value through an attribute declared in the companion EntityType, which also registers
 * EditorInterlineEntity as its base type. Required attributes map to non-null properties, and
 * optional attributes map to nullable ones.
 */
package fleet.ai.frontend.editor

import andel.text.TextRange

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.util.UID

import kotlinx.serialization.builtins.serializer

data class PromptInterlineEntity(override val eid: EID) : EditorInterlineEntity {
  val indent: String by indentAttr
  val session: UID by sessionAttr
  /**
   * Null when the entity has no value for this optional attribute.
   */
  val selectionToRewrite: TextRange? by selectionToRewriteAttr
  val preserveReviewInterline: Boolean by preserveReviewInterlineAttr
  val oldCodeGeneration: AiCodeGenerationEntity? by oldCodeGenerationAttr

  companion object : EntityType<PromptInterlineEntity>(PromptInterlineEntity::class, ::PromptInterlineEntity, EditorInterlineEntity) {
    val indentAttr: Required<String> = requiredValue("indent", String.serializer())
    val sessionAttr: Required<UID> = requiredValue("session", UID.serializer())
    val selectionToRewriteAttr: Optional<TextRange> = optionalValue("selectionToRewrite", TextRange.serializer())
    val preserveReviewInterlineAttr: Required<Boolean> = requiredValue("preserveReviewInterline", Boolean.serializer())
    /**
     * With CASCADE_DELETE_BY, deleting the referenced code generation also deletes this prompt
     * interline.
     */
    val oldCodeGenerationAttr: Optional<AiCodeGenerationEntity> = optionalRef<AiCodeGenerationEntity>("oldCodeGeneration", RefFlags.CASCADE_DELETE_BY)
  }
}
