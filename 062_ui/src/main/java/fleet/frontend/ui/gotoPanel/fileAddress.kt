package fleet.frontend.ui.gotoPanel

import fleet.api.FileAddress

fun GotoFileItem.fileAddress(): FileAddress? {
  return when (this) {
    is GotoFileItem.FileItem -> fileAddress
    is GotoFileItem.Document,
    is GotoFileItem.Separator  -> null
  }
}
