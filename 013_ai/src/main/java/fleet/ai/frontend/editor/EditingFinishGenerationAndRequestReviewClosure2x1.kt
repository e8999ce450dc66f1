/*
 * Change-scope callback that, for each given code generation entity, declines its changes and then
 * deletes it.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

internal class EditingFinishGenerationAndRequestReviewClosure2x1(
  private val entitiesToCleanup: Set<AiCodeGenerationEntity>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    entitiesToCleanup.forEach { codeGeneration ->
      changeScope.declineChanges(codeGeneration)
      // Deletion comes after declineChanges has processed the entity.
      changeScope.delete(codeGeneration)
    }
  }
}
