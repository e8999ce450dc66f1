package fleet.frontend.ui.layout

import fleet.api.FileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.compose.foundation.FocusDataContext

/** Puts this file as the only file of the focus data, so actions started there act on it. */
context(focusData: FocusDataContext)
internal fun FileAddress.singleFileSelection() {
  focusData.put(FleetDataKeys.files, listOf(ContextFile(this, ContextFileType.File)))
}
