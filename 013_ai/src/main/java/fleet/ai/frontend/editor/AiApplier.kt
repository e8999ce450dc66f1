/*
 * Defines the action that applies a snippet to the current editor; it requires a snippet entity,
 * which is passed with the plugin scope to a dynamic closure.
 */
package fleet.ai.frontend.editor

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.snippetEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.buildAction

fun applySnippetToEditorAction(pluginScope: PluginScope): Action {
  return buildAction(AiActionIds.applyToCurrentEditor, "Apply Snippet To Current Editor") {
    val snippet = required(snippetEntity)
    dynamic(AiApplierApplySnippetToEditorActionClosure1x1(pluginScope, snippet))
  }
}
