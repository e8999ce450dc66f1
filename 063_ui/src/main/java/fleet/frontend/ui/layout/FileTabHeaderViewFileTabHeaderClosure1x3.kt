/*
 * Fills a focus data context so that the tab offers exactly one file under FleetDataKeys.files:
 * the captured address, typed as a plain file.
 */
package fleet.frontend.ui.layout

import fleet.api.FileAddress
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType

internal class FileTabHeaderViewFileTabHeaderClosure1x3(private val fileAddress: FileAddress) :
  (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    // The key holds a list, so the single file is wrapped in a one-element list.
    focusData.put(
      FleetDataKeys.files,
      listOf(
        ContextFile(
          fileAddress = fileAddress,
          fileType = ContextFileType.File,
        )
      )
    )
  }
}
