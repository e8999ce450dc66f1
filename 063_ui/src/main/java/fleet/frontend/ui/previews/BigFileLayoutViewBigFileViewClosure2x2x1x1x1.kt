package fleet.frontend.ui.previews

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType

internal class BigFileLayoutViewBigFileViewClosure2x2x1x1x1(private val view: BigFileViewEntity) : (FocusDataContext) -> Unit {
  override fun invoke(focusDataContext: FocusDataContext) {
    // Exposes the shown file to focus-based actions as a single-element list of type File.
    focusDataContext.put(FleetDataKeys.files, listOf(ContextFile(view.fileEntity.fileAddress, ContextFileType.File)))
  }
}
