package fleet.ai.frontend.editor

import andel.text.TextRange

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.util.UID

import kotlinx.serialization.builtins.serializer

data class PromptInterlineEntity(override val eid: EID) : EditorInterlineEntity {
  val indent: String by IndentAttr
  val session: UID by SessionAttr
  val selectionToRewrite: TextRange? by SelectionToRewriteAttr
  val preserveReviewInterline: Boolean by PreserveReviewInterlineAttr
  val oldCodeGeneration: AiCodeGenerationEntity? by OldCodeGenerationAttr

  /**
   * Declared with EditorInterlineEntity as its parent type, so each entity also carries that
   * type's attributes.
   */
  companion object : EntityType<PromptInterlineEntity>(PromptInterlineEntity::class, ::PromptInterlineEntity, EditorInterlineEntity) {
    val IndentAttr: Required<String> = requiredValue("indent", String.serializer())
    val SessionAttr: Required<UID> = requiredValue("session", UID.serializer())
    /**
     * Optional, so the selection is null when nothing was recorded to rewrite.
     */
    val SelectionToRewriteAttr: Optional<TextRange> = optionalValue("selectionToRewrite", TextRange.serializer())
    val PreserveReviewInterlineAttr: Required<Boolean> = requiredValue("preserveReviewInterline", Boolean.serializer())
    /**
     * With CASCADE_DELETE_BY, deleting the referenced code generation also deletes this prompt
     * interline. The ref is optional, so the prompt can exist without one.
     */
    val OldCodeGenerationAttr: Optional<AiCodeGenerationEntity> = optionalRef<AiCodeGenerationEntity>("oldCodeGeneration", RefFlags.CASCADE_DELETE_BY)
  }
}
