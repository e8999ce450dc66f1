/*
 * Decides whether this view handles a navigation request: a location with the same file address
 * maps to SameFileNavigation, which does nothing, and any other address yields null.
 */
package fleet.frontend.ui.previews

import fleet.frontend.layout.BinaryFileViewEntity
import fleet.frontend.layout.BinaryFileViewLocation
import fleet.frontend.navigation.Navigation

internal class BinaryFileLayoutViewBinaryFileViewClosure2x2x1x1x3(private val view: BinaryFileViewEntity) : (BinaryFileViewLocation) -> Navigation? {
  override fun invoke(location: BinaryFileViewLocation): Navigation? {
    return if (location.fileAddress == view.fileEntity.fileAddress) SameFileNavigation else null
  }
}
