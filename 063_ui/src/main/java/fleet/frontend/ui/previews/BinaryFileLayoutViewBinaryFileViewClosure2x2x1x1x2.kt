/*
 * Rebuilds the view's location from its file address and its original navigation parameters,
 * creating a new location on each call.
 */
package fleet.frontend.ui.previews

import fleet.frontend.layout.BinaryFileViewEntity
import fleet.frontend.layout.BinaryFileViewLocation

internal class BinaryFileLayoutViewBinaryFileViewClosure2x2x1x1x2(private val view: BinaryFileViewEntity) : () -> BinaryFileViewLocation {
  override fun invoke(): BinaryFileViewLocation {
    return BinaryFileViewLocation(view.fileEntity.fileAddress, view.originalNavigationParameters)
  }
}
