/*
 * Draws the tab header for a binary file view by delegating to fileTabHeader. It passes the file's
 * address and icon along with the state, preview flag and closing policy given by the caller.
 */
package fleet.frontend.ui.previews

import androidx.compose.runtime.Composable
import fleet.api.IOError
import fleet.api.errorOrNull
import fleet.frontend.fsd.fileIcon
import fleet.frontend.layout.BinaryFileViewEntity
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.ui.layout.fileTabHeader
import elnovia.ElnoviaContext

internal class FileTabHeaderRenderer(private val view: BinaryFileViewEntity) : @Composable (ElnoviaContext, ViewHeaderState, Boolean, ViewClosingPolicy) -> Unit {
  @Composable
  override fun invoke(
    context: ElnoviaContext,
    state: ViewHeaderState,
    isPreview: Boolean,
    closingPolicy: ViewClosingPolicy,
  ) {
    // The tab is marked deleted only when the last seen hash holds IOError.FileNotFound; a null
    // hash or any other error leaves it unmarked.
    context.fileTabHeader(
      fileAddress = view.fileEntity.fileAddress,
      customIcon = fileIcon(view.fileEntity.fileAddress),
      closingPolicy = closingPolicy,
      state = state,
      isPreview = isPreview,
      isDeleted = view.fileEntity.lastSeenHash?.errorOrNull() is IOError.FileNotFound,
    )
  }
}
