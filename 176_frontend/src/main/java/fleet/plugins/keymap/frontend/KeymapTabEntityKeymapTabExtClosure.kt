package fleet.plugins.keymap.frontend

import elnovia.model.ActionRegistrar
import kotlinx.coroutines.launch

/** Registers the action that opens the user keymap file, creating it from the template first when it is missing. */
internal object KeymapTabEntityKeymapTabExtClosure : (ActionRegistrar) -> Unit {
  override fun invoke(registrar: ActionRegistrar) {
    registrar.action(KeymapTabActionIds.OpenJson.id, "Open Keymap JSON") {
      callback {
        val actionContext = __internalActionContext
        coroutineScope.launch { openKeymapJSONFile(actionContext) }
      }
    }
  }
}
