/*
 * Renders the tab header of a binary file view by passing the file's address and the icon derived
 * from it to fileTabHeader, along with the caller's header state, preview flag and closing policy.
 */
package fleet.frontend.ui.previews

import fleet.api.IOError
import fleet.api.errorOrNull
import fleet.frontend.fsd.fileIcon
import fleet.frontend.layout.BinaryFileViewEntity
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.ui.layout.fileTabHeader

import elnovia.ElnoviaContext

internal class BinaryFileLayoutViewBinaryFileViewClosure2x2x1x1x4x1(private val view: BinaryFileViewEntity) : (ElnoviaContext, ViewHeaderState, Boolean, ViewClosingPolicy) -> Unit {
  override fun invoke(renderer: ElnoviaContext, state: ViewHeaderState, isPreview: Boolean, closingPolicy: ViewClosingPolicy): Unit = renderer.run {
    // The file is marked as gone only when its last seen hash holds an IOError.FileNotFound error;
    // a null hash or any other error shows it as present.
    fileTabHeader(
      fileAddress = view.fileEntity.fileAddress,
      icon = view.fileEntity.fileAddress.fileIcon(),
      closingPolicy = closingPolicy,
      state = state,
      isPreview = isPreview,
      fileIsGone = view.fileEntity.lastSeenHash?.errorOrNull() is IOError.FileNotFound,
    )
  }
}
