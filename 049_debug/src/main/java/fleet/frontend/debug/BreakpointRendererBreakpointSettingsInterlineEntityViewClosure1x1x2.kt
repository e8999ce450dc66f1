/*
 * Fills a focus data context, on each invocation, with the settings interline entity's prompt
 * editor under the last-editor key.
 */
package fleet.frontend.debug

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys

internal class BreakpointRendererBreakpointSettingsInterlineEntityViewClosure1x1x2(
  private val settingsInterlineEntity: BreakpointSettingsInterlineEntity,
) : (FocusDataContext) -> Unit {
  override fun invoke(focusDataContext: FocusDataContext) {
    focusDataContext.put(FleetDataKeys.lastEditorEntity, settingsInterlineEntity.promptEditor)
  }
}
