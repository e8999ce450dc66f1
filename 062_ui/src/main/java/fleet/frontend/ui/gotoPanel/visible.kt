package fleet.frontend.ui.gotoPanel

/**
 * Separators are never visible.
 */
fun GotoFileItem.visible(): Boolean {
  return when (this) {
    is GotoFileItem.FileItem -> visible
    is GotoFileItem.Document -> visible
    is GotoFileItem.Separator -> false
  }
}
