/*
 * Builds the action behind the ShowTooltip shortcut: it requires an editor, a viewport and the
 * places service, then launches a coroutine that builds hover data for the editor and viewport and
 * tries to show a tooltip.
 */
package fleet.frontend.code.daemon

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.code.navigation.PlacesDataKeys
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object DaemonActionsDaemonActionsClosure7 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter = with(builder) {
    val editorEntity = required(FleetDataKeys.editorEntity)
    val editorViewport = required(CommonDataKeys.editorViewport)
    // The places service is declared as required, but the callback never reads its value.
    required(PlacesDataKeys.placesServiceEntityKey)

    shortcut(CommonTrigger.ShowTooltip)

    callback {
      coroutineScope.launch {
        // buildHoverData can return null, and then no tooltip is attempted.
        val lineInlays = buildHoverData(editorEntity.value, editorViewport.value)
        if (lineInlays != null) {
          tryShowTooltip(editorEntity.value, lineInlays)
        }
      }
    }
  }
}
