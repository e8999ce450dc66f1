/*
 * Builds the action bound to the ShowDocumentation shortcut. It requires the editor entity data
 * key, and its callback launches performShowDocumentation for that editor in a coroutine, so the
 * callback returns without waiting for it.
 */
package fleet.frontend.code.documentation

import fleet.frontend.actions.FleetDataKeys
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object ShowDocumentationShowDocumentationActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.shortcut(CommonTrigger.ShowDocumentation)
    val editorEntity = builder.required(FleetDataKeys.editorEntity)
    return builder.callback {
      coroutineScope.launch {
        performShowDocumentation(getValue(editorEntity))
      }
    }
  }
}
