/*
 * Renders the editor's hint for choosing a file template, shown only when templates exist for the
 * document's location and language and no template chooser is attached to the editor. When the one
 * available template is an AI template, the code-generation message is shown instead. Otherwise a
 * row of dimmed text and a link is shown, carrying a Choose Template action bound to the
 * quick-fixes trigger, so both the shortcut and the link open the chooser.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Modifier
import fleet.common.document.locationFileAddress
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.intentCallback
import fleet.frontend.template.AiFileTemplate
import fleet.frontend.template.fileTemplateChooser
import fleet.frontend.template.fileTemplates
import fleet.frontend.template.openFileTemplateChooser
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.editorTextSpec
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.text.Link

internal object EditorEntityViewChooseTemplateMessageViewClosure : @Composable (ElnoviaContext, BoundedOpenMap<EditorData, Any?>) -> Unit {

  @Composable override fun invoke(chooseTemplateMessageView: ElnoviaContext, meta: BoundedOpenMap<EditorData, Any?>) {
    // Without an editor entity in the metadata, nothing is rendered.
    val editor = meta[EditorEntityKey] ?: return
    val languageId = meta[LanguageIdEditorDataKey]

    val fileTemplates = fileTemplates(languageId, editor.document.locationFileAddress)
    if (fileTemplates.isNotEmpty() && editor.fileTemplateChooser == null) {
      // This is null for zero or several templates, so two templates, one of them AI, still take
      // the chooser branch.
      val singleFileTemplateOrNull = fileTemplates.singleOrNull()
      if (singleFileTemplateOrNull is AiFileTemplate) {
        chooseTemplateMessageView.generateCodeMessageView()
      }
      else {
        val pluginScope: PluginScope = chooseTemplateMessageView.getCurrent(LocalPluginScope)
        val actions = arrayOf(
          buildAction(EditorViewActionIds.ChooseTemplate.id, "Choose Template") {
            val editorEntity = required(FleetDataKeys.editorEntity)

            shortcut(CommonTrigger.QuickFixes)

            intentCallback(pluginScope) {
              openFileTemplateChooser(editorEntity.value)
            }
          }
        )
        // The link below fires the quick-fixes trigger, and the context action attached to this
        // row answers it by opening the chooser.
        chooseTemplateMessageView.Row(Modifier.contextActions(*actions)) {
          val quickFixesShortcut = triggerToShortcut(CommonTrigger.QuickFixes)
          val textSpec = editorTextSpec()
          // The shortcut wording appears only when the quick-fixes trigger maps to a shortcut, and
          // the non-breaking space keeps the prefix joined to the link text.
          UiText(
            text = if (quickFixesShortcut != null) {
              "Press $quickFixesShortcut to choose\u00A0"
            }
            else {
              "Choose\u00A0"
            },
            color = theme[ThemeKeys.textDimmed],
            textSpec = textSpec,
          )
          Link("file template", textSpec = textSpec) {
            actionContext.performAction(CommonTrigger.QuickFixes)
          }
        }
      }
    }
  }
}
