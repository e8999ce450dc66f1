/*
 * Draws the run gutter button as a composable lambda. An interaction source tracks hover, and it
 * is combined with the current keyboard modifiers into one flag. That flag picks the icon, the
 * tooltip text and the tooltip trigger id. Click handling goes to a separate closure that gets the
 * presentation, plugin scope, popup-elements state and run-config state, but not the flag.
 */
package fleet.frontend.run.api.view

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon

import fleet.common.run.api.RunConfigEntity
import fleet.compose.theme.LocalKeyboardModifiers
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.editor.components.RunGutterPresentation
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.frontend.ui.triggers.RunActionId
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.ALT_OPTION

/**
 * The parameter passed to invoke is named withCloseablePopup but is the ElnoviaContext receiver.
 */
internal class RunGutterWidgetViewRenderRunGutterButtonClosure5(
  private val presentation: RunGutterPresentation,
  private val pluginScope: PluginScope,
  private val uiPopupElementsState: StateCell<UiPopupElements?>,
  private val runConfigEntity: MutableState<RunConfigEntity?>,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable
  override fun invoke(withCloseablePopup: ElnoviaContext) {
    // The source is remembered so the same instance survives recomposition. The hover collection
    // and hoverable must share one source, or isHovered would never change.
    val interactionSource = withCloseablePopup.remember {
      MutableInteractionSource()
    }

    // This is read through a delegate, so a change in hover state recomposes the button and
    // recomputes the flag below.
    val isHovered by interactionSource.noriaCollectIsHoveredAsState(withCloseablePopup)

    // Alt/Option while hovering switches the button from run to debug
    val userIsHoveringWhileHoldingAltOption =
      withCloseablePopup.getCurrent(LocalKeyboardModifiers).value.has(ModifierKey.ALT_OPTION) && isHovered

    // For example, hovering with Alt held gives the debug-in-context id, and any other case gives
    // the run-in-context id.
    val trigger = if (userIsHoveringWhileHoldingAltOption) DebugActionIds.DebugInContext.id
    else RunActionId.RunInContext.id

    // The flag and trigger feed only the tooltip and icon. The click closure is built from the
    // constructor values alone.
    val modifier = Modifier
      .tooltip(presentation.tooltipProducer(userIsHoveringWhileHoldingAltOption), trigger)
      .pointerHoverIcon(PointerIcon.Hand)
      .hoverable(interactionSource)
      .clickable(
        RunGutterWidgetViewRenderRunGutterButtonClosure5x1(presentation,
                                                           pluginScope,
                                                           uiPopupElementsState,
                                                           runConfigEntity)
      )

    // Using the same flag for the icon keeps the icon in step with the tooltip and trigger.
    withCloseablePopup.Icon(
      presentation.iconProducer(userIsHoveringWhileHoldingAltOption),
      modifier = modifier
    )
  }
}
