/*
 * Builds three editor actions (extract variable, extract method, inline) and contributes them
 * together. Each needs an editor entity and binds a shortcut. The two extract actions set their
 * callback only for writable documents; it launches a coroutine that runs extraction or shows a
 * dialog while indexing.
 */
package fleet.frontend.code.extract

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.frontend.smartModeDynamic
import kotlinx.coroutines.launch
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

fun extractVariableAction(pluginScope: PluginScope) =
  buildAction(ActionId("editor/extract-variable"), "Extract Variable") {
    val editorEntity = required(FleetDataKeys.editorEntity)
    shortcut(CommonTrigger.ExtractVariable)
    smartModeDynamic {
      // Returning early sets no callback, so read-only documents get nothing to run.
      if (getValue(editorEntity).document.writable.not()) return@smartModeDynamic
      callback {
        // The callback only launches the work and returns without waiting for it.
        coroutineScope.launch {
          runOrShowDialogIfIndexing("Extract Variable") {
            getValue(editorEntity).extract("variable", pluginScope)
          }
        }
      }
    }
  }

fun extractFunctionAction(pluginScope: PluginScope) =
  buildAction(ActionId("editor/extract-method"), "Extract Method") {
    val editorEntity = required(FleetDataKeys.editorEntity)
    shortcut(CommonTrigger.ExtractFunction)
    smartModeDynamic {
      if (getValue(editorEntity).document.writable.not()) return@smartModeDynamic
      callback {
        coroutineScope.launch {
          runOrShowDialogIfIndexing("Extract Method") {
            // This is the same flow as extract variable; only the kind string passed to extract
            // differs.
            getValue(editorEntity).extract("method", pluginScope)
          }
        }
      }
    }
  }

fun inlineAction(pluginScope: PluginScope) =
  buildAction(ActionId("editor/inline"), "Inline") {
    val editorEntity = required(FleetDataKeys.editorEntity)
    shortcut(CommonTrigger.Inline)
    // Instead of a block, this passes smartModeDynamic an object built from the editor entity key
    // and plugin scope.
    smartModeDynamic(ExtractVariableInlineActionClosure1x1(editorEntity, pluginScope))
  }

fun ContributionScope.extractVariableExtensions(pluginScope: PluginScope) {
  // All three actions share one plugin scope.
  actions(
    extractVariableAction(pluginScope),
    extractFunctionAction(pluginScope),
    inlineAction(pluginScope)
  )
}
