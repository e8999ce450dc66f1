package fleet.frontend.ui.previews

import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.layout.BigFileViewLocation
import fleet.frontend.navigation.Navigation

internal class BigFileLayoutViewBigFileViewClosure2x2x1x1x3(private val view: BigFileViewEntity) : (BigFileViewLocation) -> Navigation? {
  override fun invoke(location: BigFileViewLocation): Navigation? {
    // Only a location for the same file address is matched; any other location yields null.
    return if (location.fileAddress == view.fileEntity.fileAddress) SameFileNavigation else null
  }
}
