package fleet.frontend.ui.gotoPanel

import fleet.common.fs.RelativePath

internal fun GotoFileItem.relativePath(): RelativePath? {
  return when (this) {
    is GotoFileItem.FileItem -> relativePath
    else -> null
  }
}
