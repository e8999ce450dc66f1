package fleet.frontend.ui.previews

import fleet.frontend.layout.BigFileViewLocation
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder

/** The big file view type: its icon and recent-navigation key, and how a location opens as a view. */
internal val BigFileViewDefinition: ViewTypeBuilder<BigFileViewLocation>.() -> Open<BigFileViewLocation> = BigFileLayoutViewBigFileViewClosure2
