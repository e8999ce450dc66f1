package fleet.frontend.run.api.view

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.RunConfigEntity
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.frontend.editor.components.RunGutterWidget
import fleet.frontend.editor.components.getPresentation
import fleet.frontend.gutterWidgetRenderer
import fleet.frontend.localPluginScope
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskDescriptor
import fleet.protocol.run.TaskType
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.lens
import elnovia.model.ThemeKey
import elnovia.state
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.withCloseablePopup

/**
 * Registers what the run gutter offers for run configurations of [taskType]: [body] gives the element (one action, or
 * a group of them) for a configuration, or null when it has nothing to offer for it. Of several providers of one task
 * type, the one of highest [priority] is used; a task type without provider gets a plain run action.
 */
@ContributionPoint
fun ContributionScope.runTaskGutterActions(
  taskType: TaskType,
  priority: Int = 0,
  body: (RunConfigEntity) -> RunGutterElement?,
) {
  RunTaskGutterActionsProviderEntity.new {
    it[RunTaskGutterActionsProviderEntity.TaskTypeAttr] = taskType
    it[RunTaskGutterActionsProviderEntity.PriorityAttr] = priority
    it[RunTaskGutterActionsProviderEntity.RunGutterElementsProviderAttr] = body
  }
}

/** Draws the run button of each run gutter widget of the editors. */
fun ContributionScope.registerRunGutterRenderer() {
  gutterWidgetRenderer(RunGutterWidget::class, RunGutterWidgetViewRegisterRunGutterRendererClosure)
}

/**
 * What the gutter offers for [runConfigEntity]: the element of the provider of highest priority for its task type, a
 * plain run action when no provider is registered for the type, or null when the provider has nothing to offer.
 */
internal fun runGutterElement(runConfigEntity: RunConfigEntity): RunGutterElement? {
  val provider = entities(RunTaskGutterActionsProviderEntity.TaskTypeAttr, runConfigEntity.type).maxByOrNull { it.priority }
  return if (provider != null) provider.runGutterElementsProvider(runConfigEntity)
  else RunGutterWidgetViewDefaultRunGutterElementsProviderClosure(runConfigEntity)
}

/**
 * The run button drawn at [offset] of the editor for [gutterWidget]. The run configuration of the task there is looked
 * up (or created) in the background; a click runs it, debugs it with Alt/Option held, or opens the menu of the
 * element's actions.
 */
@Composable
internal fun ElnoviaContext.renderRunGutterButton(
  gutterWidget: RunGutterWidget,
  offset: Long,
  editorData: BoundedOpenMap<EditorData, Any>,
) {
  val presentation = gutterWidget.getPresentation()
  val pluginScope = localPluginScope.current
  val runConfigState = remember { mutableStateOf<RunConfigEntity?>(null) }
  val document = editorData[EditorEntityKey]?.document
  val executionData = gutterWidget.executionData
  if (document != null && executionData != null) {
    val taskDescriptor = TaskDescriptor(executionData.title, TaskType(executionData.type))
    LaunchedEffect(document, offset, taskDescriptor) {
      RunGutterWidgetViewRenderRunGutterButtonClosure(document, offset, taskDescriptor, runConfigState).invoke(this)
    }
  }
  // The popup is shown exactly while it has elements to show; closing it clears them.
  val uiPopupElementsState = state<UiPopupElements?> { null }
  val popupShownState = lens(uiPopupElementsState,
                             RunGutterWidgetViewRenderRunGutterButtonClosure2,
                             RunGutterWidgetViewRenderRunGutterButtonClosure3)
  val popupContent = RunGutterWidgetViewRenderRunGutterButtonClosure4(uiPopupElementsState)
  val button = RunGutterWidgetViewRenderRunGutterButtonClosure5(presentation, pluginScope, uiPopupElementsState, runConfigState)
  withCloseablePopup(popupShownState, popup = { popupContent(this) }) {
    button(this)
  }
}

/**
 * The menu entry [name] that runs [config] (debugs it when [debug]) once [beforeRunConfigNode] allows it; a disabled
 * entry does nothing.
 */
@Composable
internal fun ElnoviaContext.runMenuItemAction(
  config: RunConfigEntity,
  debug: Boolean,
  name: String,
  enabled: Boolean,
  icon: ThemeKey<String>?,
  shortcut: String?,
  beforeRunConfigNode: suspend (RunConfigEntity) -> Boolean,
): MenuItem {
  val pluginScope = localPluginScope.current
  return MenuItem.Action(
    text = name,
    enabled = enabled,
    icon = icon,
    shortcut = shortcut,
    action = { _ -> pluginScope.launch(block = RunGutterWidgetViewRunMenuItemActionClosure3x1(beforeRunConfigNode, config, debug)) },
  )
}

/**
 * The chooser of what to run: a loading row while [elements] are not known yet, a row saying so when there are none,
 * else a menu entry to run each action of the elements.
 */
@Composable
internal fun ElnoviaContext.runChooser(elements: List<RunGutterElement>?) {
  when {
    elements == null -> Row(content = RunGutterWidgetViewRunChooserClosure2x1)
    elements.isEmpty() -> Row(content = RunGutterWidgetViewRunChooserClosure2x3)
    else -> {
      val actions = elements.flatMap { element ->
        when (element) {
          is RunGutterElement.Action -> listOf(element)
          is RunGutterElement.Group -> element.actions
        }
      }
      Menu(actions.map {
        runMenuItemAction(it.runConfigEntity, false, it.nameProvider(false), it.enabled, null, null, it.beforeRunConfigNode)
      })
    }
  }
}
