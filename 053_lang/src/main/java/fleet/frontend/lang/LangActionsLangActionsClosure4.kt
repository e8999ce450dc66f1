package fleet.frontend.lang

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

/**
 * Builds the Tab action for an editor that indents, and is offered only when the document is
 * writable.
 */
internal object LangActionsLangActionsClosure4: (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    val editorEntity = builder.required(FleetDataKeys.editorEntity)

    builder.shortcut(CommonTrigger.Tab)
    builder.allowSupervisor()
    builder.nameAliases("Add Tab",
                        "Increase Indentation")
    return builder.dynamic {
      // Only offered for writable documents
      if (!getValue(editorEntity).document.writable) return@dynamic
      callback {
        // Work runs on the builder's coroutine scope; the launched block gets the receiver and the
        // editor entity key. It starts at once, so that its change is queued before the keys typed next.
        coroutineScope.launch(start = CoroutineStart.UNDISPATCHED, block = LangActionsLangActionsClosure4x1x1x1(this, editorEntity))
        }
    }
  }

}
