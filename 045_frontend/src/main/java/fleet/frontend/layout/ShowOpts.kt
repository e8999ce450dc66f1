package fleet.frontend.layout

/**
 * Only window is required. By default the target is opened, activated and focused at the tail,
 * with its position saved in history.
 */
data class ShowOpts(
  val open: Boolean = true,
  val activate: Boolean = true,
  val bringWindowToFront: Boolean = false,
  val preferPreviewTab: Boolean = false,
  val focus: Boolean = true,
  val focusHeader: Boolean = false,
  val tabGroup: TabGroupEntity? = null,
  val openInSplit: Boolean = false,
  val position: TabTargetPosition = TabTargetPosition.Tail,
  val savePositionInHistory: Boolean = true,
  val reopenExistingTab: Boolean = false,
  val source: LayoutEntity? = null,
  val window: WindowEntity,
)
