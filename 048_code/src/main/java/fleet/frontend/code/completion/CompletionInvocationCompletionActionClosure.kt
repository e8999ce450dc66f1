/*
 * Defines the editor completion action. It requires an editor entity from the data keys and binds
 * the common completion shortcut. It offers a callback only while that editor's document is
 * writable.
 */
package fleet.frontend.code.completion

import fleet.frontend.actions.FleetDataKeys
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object CompletionInvocationCompletionActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    val editorEntity = builder.required(FleetDataKeys.editorEntity)
    builder.shortcut(CommonTrigger.Completion)

    return builder.dynamic {
      // Returning before callback is set leaves the action with no callback, so read-only
      // documents cannot trigger completion.
      if (!getValue(editorEntity).document.writable) return@dynamic
      callback {
        coroutineScope.launch {
          // Scheduling runs in a launched coroutine, so the callback returns without waiting for
          // completion to start.
          getValue(editorEntity).scheduleCompletion(false, false, true, CompletionOffset.UseCaret)
        }
      }
    }
  }
}
