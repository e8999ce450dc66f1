/*
 * Builds the hide and show actions for the inline Generate Code prompt on the editor read through
 * FleetDataKeys.lastEditorEntity. Both actions are hidden unless an AI license is active, and each
 * callback changes the prompt interline inside pluginScope.changeAsync.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.aiActionPresentation
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.editor.PromptInterlineEntity
import fleet.ai.frontend.editor.hidePromptInterline
import fleet.ai.frontend.editor.showPromptInterline
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.kernel.plugins.PluginScope
import fleet.util.singleOrNullOrThrow
import com.jetbrains.rhizomedb.entities
import elnovia.model.Action
import elnovia.model.buildAction
import elnovia.model.isHidden

internal fun hideInlineAiPrompt(pluginScope: PluginScope): Action {
  return buildAction(AiActionIds.hideInlineAiPrompt, "Hide Generate Code") {
    val editorReq = !FleetDataKeys.lastEditorEntity
    dynamic {
      val editor = editorReq()
      isHidden = !isAiLicenseActive()

      aiActionPresentation()

      callback {
        // When the editor has no prompt interline, the change block returns early and nothing is
        // hidden.
        pluginScope.changeAsync {
          // an editor is expected to carry at most one prompt interline
          val promptInterline = entities(EditorInterlineEntity.editorAttr, editor).filterIsInstance<PromptInterlineEntity>().singleOrNullOrThrow() ?: return@changeAsync
          hidePromptInterline(editor, promptInterline)
        }
      }
    }
  }
}

internal fun showInlineAiPrompt(pluginScope: PluginScope): Action {
  return buildAction(AiActionIds.showInlineAiPrompt, "Show Generate Code") {
    val editorReq = !FleetDataKeys.lastEditorEntity
    dynamic {
      val editor = editorReq()
      isHidden = !isAiLicenseActive()

      // These early returns come before aiActionPresentation and callback, so the action gets
      // neither of them.
      if (!isAiLicenseActive()) return@dynamic
      // With an active license but a read-only document, isHidden stays false, so the action
      // remains visible yet has no callback.
      if (!editor.document.writable) return@dynamic

      aiActionPresentation()
      callback {
        pluginScope.changeAsync {
          // The prompt shows at once.
          showPromptInterline(pluginScope, editor)
        }
      }
    }
  }
}
