package fleet.compose.theme

/** Sizes that the theme gives the panels and lists, in dp (callers write `UiThemeInfo.panelCellHeight.dp`). */
object UiThemeInfo {
  /** The height of one row of a panel's list, the same as a list cell's default height. */
  const val panelCellHeight: Int = 24
}
