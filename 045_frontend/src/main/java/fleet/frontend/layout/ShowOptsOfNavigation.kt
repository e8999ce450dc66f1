package fleet.frontend.layout

/**
 * Options of a navigation in [forcedWindow] by the names the .NET project actions give them: [showInRecents] records
 * the place left in the navigation history, [gotoFromHere] makes the jump start from the current place (the tab is
 * shown focused there), and [disableFuture] drops the forward history, which a new history entry does anyway; so
 * the target is recorded in the history when any of the three asks for it. Arguments go by name.
 */
fun ShowOpts(
  showInRecents: Boolean,
  gotoFromHere: Boolean,
  disableFuture: Boolean,
  forcedWindow: WindowEntity,
  vararg noClash: Unit,
): ShowOpts = ShowOpts(
  window = forcedWindow,
  focus = gotoFromHere,
  savePositionInHistory = showInRecents || gotoFromHere || disableFuture,
)
