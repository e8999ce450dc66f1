package fleet.frontend.fsd

import fleet.api.FileAddress
import elnovia.model.ThemeKey

/** The icon of the file at this address. */
fun FileAddress.fileIcon(): ThemeKey<String> = fileIcon(this)
