package fleet.aiCompletion.frontend.debug

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import elnovia.ElnoviaContext

internal object AiCompletionInvocationViewCompletionInvocationViewEditorClosure : (ElnoviaContext) -> EditorEntity? {
  /**
   * Returns null when no visible writable editor exists; any timestamp outranks the -1 and -2
   * fallbacks if it is non-negative.
   */
  override fun invoke(memo: ElnoviaContext): EditorEntity? {
    // Most recently used visible writable editor; without a timestamp a focused editor ranks above an unfocused one
    return byEntityType(EditorLayoutEntity::class)
      .filter { it.editor.visible && it.editor.document.writable }.maxByOrNull { it.userActionTimestamp?.first ?: if (it.editor.focused) -1L else -2L }?.editor
  }
}
