/*
 * Shows the inline completion toolbar for the held completion entity when a change scope runs this
 * function.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

class InlineCompletionCompletionInlayClosure1x1x1x1(private val completionEntity: InlineCompletionEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    val inlineCompletionToolbarEntity = lookupOne(InlineCompletionToolbarEntity::completionEntity, completionEntity)
    // Null means no toolbar entity points at this completion yet, so an existing toolbar is left
    // alone rather than shown twice.
    if (inlineCompletionToolbarEntity == null) {
      changeAsync.showInlineCompletionToolbar(completionEntity)
    }
  }
}
