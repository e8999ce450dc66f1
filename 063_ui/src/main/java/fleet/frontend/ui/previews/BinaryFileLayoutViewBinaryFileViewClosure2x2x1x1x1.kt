/*
 * Publishes the view's file into the focus data context under the files key, as a one-element list
 * typed ContextFileType.File, so readers of that key find exactly this file.
 */
package fleet.frontend.ui.previews

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.BinaryFileViewEntity
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType

internal class BinaryFileLayoutViewBinaryFileViewClosure2x2x1x1x1(private val view: BinaryFileViewEntity) : (FocusDataContext) -> Unit {
  override fun invoke(focusDataContext: FocusDataContext) {
    focusDataContext.put(FleetDataKeys.files, listOf(ContextFile(view.fileEntity.fileAddress, ContextFileType.File)))
  }
}
