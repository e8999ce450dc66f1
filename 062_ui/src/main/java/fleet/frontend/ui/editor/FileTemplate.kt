/*
 * Shows a row of segmented buttons for choosing a file template for the chooser entity, and binds
 * keys and typing to move between, confirm or cancel the choice. When the view first enters
 * composition, the first template is applied in a saga. Button clicks write currentTemplate inside
 * a kernel change. The Row's actionContextCollector modifier feeds the collector that the launched
 * effect reads.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.getTheme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Text
import fleet.compose.theme.components.segmented.InnerSegmentedButton
import fleet.compose.theme.components.segmented.SegmentedButtonColors
import fleet.compose.theme.components.segmented.SegmentedButtonDefaults
import fleet.compose.theme.components.segmented.InnerSingleChoiceSegmentedButtonRow
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.reportedActions
import fleet.frontend.actions.intentCallback
import fleet.frontend.template.AiFileTemplate
import fleet.frontend.template.EmptyFileTemplate
import fleet.frontend.template.FileTemplateChooserEntity
import fleet.frontend.template.applyFileTemplate
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.ThemeKey
import elnovia.model.buildAction
import elnovia.ui.components.FocusTargetScope

@Composable
fun FocusTargetScope.fileTemplateChooserView(fileTemplateChooser: FileTemplateChooserEntity) {
  // Returns before any effect or action is set up, so nothing is applied when the only option is
  // an AI template.
  if (!fileTemplateChooser.hasTemplateOptions) return

  val pluginScope = LocalPluginScope.current

  val currentTemplate = fileTemplateChooser.currentTemplate

  val actionContextCollector = remember { ActionContextCollector() }
  // Keyed on Unit, so it runs once when the view enters composition, not on each template switch;
  // an empty template list applies nothing.
  LaunchedEffect(Unit) {
    val firstOption = fileTemplateChooser.fileTemplates.firstOrNull()
    val actionContext = actionContextCollector.collectActionContext()
    if (firstOption != null) {
      // The template is applied in a saga on Dispatchers.Default, using the action context
      // gathered from the Row below.
      pluginScope.saga(context = Dispatchers.Default) {
        applyFileTemplate(fileTemplateChooser, actionContext, firstOption)
      }
    }
  }

  // While focus is inside this Row, these five actions override the context's actions. Typing and
  // Select both confirm, and the arrow keys and focus traversal move between templates.
  Row(Modifier.actionContextCollector(actionContextCollector).overrideContextActions(
    buildAction(FileTemplateActionIds.Cancel.id, "Cancel Template Chooser") {
      shortcut(CommonTrigger.Cancel)
      callback { cancelTemplateChooser(fileTemplateChooser) }
    },
    buildAction(FileTemplateActionIds.ConfirmOnTyping.id, "Confirm Template Chooser on Typing") {
      shortcut(CommonTrigger.Typing)
      shortcut(CommonTrigger.Select)
      callback { confirmOnTypingTemplateChooser(pluginScope, fileTemplateChooser) }
    },
    buildAction(FileTemplateActionIds.Confirm.id, "Confirm Template Chooser") {
      shortcut(CommonTrigger.Confirm)
      // Unlike the other four actions, Confirm runs through intentCallback with the plugin scope
      // instead of a plain callback.
      intentCallback(pluginScope) { confirmTemplateChooser(fileTemplateChooser) }
    },
    buildAction(FileTemplateActionIds.Next.id, "Next Template") {
      shortcut(CommonTrigger.ArrowRight)
      shortcut(CommonTrigger.FocusNext)
      callback { nextTemplate(fileTemplateChooser) }
    },
    buildAction(FileTemplateActionIds.Prev.id, "Previous Template") {
      shortcut(CommonTrigger.ArrowLeft)
      shortcut(CommonTrigger.FocusPrev)
      callback { previousTemplate(fileTemplateChooser) }
    })
  ) {

    // The selected fill follows the current template, not each button, so selecting an AI template
    // tints the row's selection with the AI accent.
    val selectedContainerColor = if (currentTemplate is AiFileTemplate) getTheme()[AiThemeKeys.aiButtonBackgroundDefault]
    else getTheme()[ThemeKeys.primaryButtonBackgroundDefault]

    InnerSingleChoiceSegmentedButtonRow(Modifier.padding(horizontal = 6.dp, vertical = 10.dp),
                                        selectedContainerColor = selectedContainerColor) {

      fileTemplateChooser.fileTemplates.forEach { template ->
        val key = if (template is AiFileTemplate) AiThemeKeys.aiButtonBackgroundDefault else null
        // Non-AI templates pass a null key and keep the default colours. Clicking a button only
        // sets currentTemplate in a change launched in the plugin scope.
        InnerSegmentedButton(selected = currentTemplate == template,
                             colors = segmentedButtonColors(key = key),
                             onClick = { pluginScope.launch { change { fileTemplateChooser.currentTemplate = template } } })
                              {
                               Text(template.name)
                              }
      }
    }
  }
}

/**
 * Applies the empty template before deleting the chooser, because applyFileTemplate still needs
 * the chooser entity.
 */
internal suspend fun cancel(actionContext: ActionContext, fileTemplateChooser: FileTemplateChooserEntity) {
  applyFileTemplate(fileTemplateChooser, actionContext, EmptyFileTemplate)
  change { delete(fileTemplateChooser) }
}

/**
 * True unless there is exactly one template and it is an AI one. [ai] gives false; [ai, plain] and
 * an empty list give true, since singleOrNull returns null for both.
 */
private val FileTemplateChooserEntity.hasTemplateOptions: Boolean
  get() = fileTemplates.singleOrNull() !is AiFileTemplate

@Composable
private fun ElnoviaContext.segmentedButtonColors(key: ThemeKey<Color>?): SegmentedButtonColors {
  val colors = with(SegmentedButtonDefaults) { buttonColors() }
  // With no accent key, the default segmented button colours are returned unchanged.
  if (key == null) return colors

  val accentColor = getTheme()[key]
  // The container gets the accent colour in both the active and the focused selected states; the
  // content keeps the default selected content colour.
  return colors.copy(defaultStateColors = colors.defaultStateColors.copy(
    selectedActiveContainer = accentColor,
    selectedActiveContent = colors.defaultStateColors.selectedActiveContent,
    selectedFocusedContainer = accentColor,
    selectedFocusedContent = colors.defaultStateColors.selectedFocusedContent,
  ))
}

/**
 * Reports the id of every FileTemplateActionIds entry, so all five chooser actions are declared by
 * the contribution.
 */
fun ContributionScope.registerFileTemplateActionIds() {
  reportedActions { FileTemplateActionIds.entries.map { it.id } }
}
