package fleet.diff.frontend

import fleet.api.FileAddress
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType

/**
 * Publishes the file of the delta under the list cursor as focus data; other rows add nothing.
 */
internal class DeltasViewDeltaViewClosure1x1x1(
  private val isCursor: Boolean,
  private val path: FileAddress,
) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    if (isCursor) {
      focusData.put(FleetDataKeys.files, listOf(ContextFile(path, ContextFileType.File)))
    }
  }
}
