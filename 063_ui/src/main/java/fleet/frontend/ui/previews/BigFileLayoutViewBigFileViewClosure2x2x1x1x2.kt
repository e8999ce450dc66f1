package fleet.frontend.ui.previews

import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.layout.BigFileViewLocation

internal class BigFileLayoutViewBigFileViewClosure2x2x1x1x2(private val view: BigFileViewEntity) : () -> BigFileViewLocation {
  override fun invoke(): BigFileViewLocation {
    // Captures the current file address together with the view's original navigation parameters.
    return BigFileViewLocation(view.fileEntity.fileAddress, view.originalNavigationParameters)
  }
}
