package fleet.frontend.run.api.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.common.run.api.RunConfigEntity
import fleet.frontend.editor.components.RunGutterPresentation
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.StateCell
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.ALT_OPTION

/**
 * The click on the run gutter button. Alt/Option held at the click makes it a debug click, as the hovered icon shows.
 * A single action runs at once; a group opens the menu of its actions, unless it may be reduced to its only action;
 * before the run configuration of the place is known, the run chooser opens (when the presentation has one) and
 * shows that it is loading.
 */
internal class RunGutterWidgetViewRenderRunGutterButtonClosure5x1(
  private val presentation: RunGutterPresentation,
  private val pluginScope: PluginScope,
  private val uiPopupElementsState: StateCell<UiPopupElements?>,
  private val runConfigEntity: MutableState<RunConfigEntity?>,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(scope: HandlerScope, change: PointerInputChange) {
    val withDebug = KeyboardModifiers.state.has(ModifierKey.ALT_OPTION)
    val config = runConfigEntity.value
    val clickedPopupElements: ClickedPopupElements =
      if (config == null) ClickedPopupElements.All(null)
      else ClickedPopupElements.Single(runGutterElement(config)?.takeIf { it.enabled }, withDebug)
    val uiPopupElements: UiPopupElements? = when (clickedPopupElements) {
      is ClickedPopupElements.All -> if (presentation.hasRunChooser) UiPopupElements.RunChooser(clickedPopupElements.elements) else null
      is ClickedPopupElements.Single -> when (val element = clickedPopupElements.element) {
        null -> null
        is RunGutterElement.Action -> {
          run(element, clickedPopupElements)
          null
        }
        is RunGutterElement.Group -> {
          val single = element.actions.singleOrNull()
          if (element.reduceWhenPossible && single != null) {
            run(single, ClickedPopupElements.Single(single, withDebug))
            null
          }
          else {
            UiPopupElements.GroupMenu(element.actions, withDebug)
          }
        }
      }
    }
    uiPopupElementsState.update(RunGutterWidgetViewRenderRunGutterButtonClosure5x1x1(uiPopupElements))
  }

  private fun run(action: RunGutterElement.Action, clicked: ClickedPopupElements.Single) {
    pluginScope.launch {
      RunGutterWidgetViewRenderRunGutterButtonUiPopupElementsClosure5x1x1(action, clicked).invoke(this)
    }
  }
}
