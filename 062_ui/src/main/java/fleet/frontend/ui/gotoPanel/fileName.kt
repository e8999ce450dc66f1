package fleet.frontend.ui.gotoPanel

/**
 * Separators carry no file name; calling this on one throws.
 */
fun GotoFileItem.fileName(): String {
  return when (this) {
    is GotoFileItem.FileItem -> fileName
    is GotoFileItem.Document -> fileName
    is GotoFileItem.Separator -> error("Unexpected item: $this")
  }
}
