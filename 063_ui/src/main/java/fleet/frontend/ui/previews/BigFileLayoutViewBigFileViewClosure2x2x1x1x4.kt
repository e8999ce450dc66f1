package fleet.frontend.ui.previews

import fleet.api.name
import fleet.frontend.fsd.fileIcon
import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.navigation.ViewHeaderBuilder

internal class BigFileLayoutViewBigFileViewClosure2x2x1x1x4(private val view: BigFileViewEntity) : (ViewHeaderBuilder) -> Unit {
  override fun invoke(header: ViewHeaderBuilder) {
    // The tab title and icon both come from the file address.
    header.displayName = view.fileEntity.fileAddress.name
    header.icon = fileIcon(view.fileEntity.fileAddress)
    // The custom renderer also draws the tab when the file is not found.
    header.renderer(BigFileTabHeaderRenderer(view))
  }
}
