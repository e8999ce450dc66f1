/*
 * Callback that fills the action context with the fahrplan view's file as the only entry of the
 * files list, marked as a plain file, so file-based actions act on it.
 */
package fleet.reporting.fahrplan.ui

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType

internal class FahrplanPluginLoadClosure4x2x1x1x1(private val view: FahrplanEntity) : Function1<FocusDataContext, Unit> {
  override fun invoke(actionContext: FocusDataContext) {
    actionContext.put(FleetDataKeys.files, listOf(ContextFile(view.fileEntity.fileAddress, ContextFileType.File)))
  }
}
