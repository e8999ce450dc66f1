package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.frontend.layout.TabEntity

/** The file this tab shows, if it shows one. */
val TabEntity.fileAddress: FileAddress?
  get() = fileAddress()
