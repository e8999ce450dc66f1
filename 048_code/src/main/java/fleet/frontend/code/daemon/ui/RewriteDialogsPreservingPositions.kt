package fleet.frontend.code.daemon.ui

import fleet.protocol.code.daemon.DaemonApi

/**
 * The dialogs of a newly fetched result laid out like the [previous] ones, so nothing jumps between fetches: dialogs
 * whose title was shown before keep their former order and come first, and within a dialog the settings whose name was
 * shown before keep their former order. Dialogs and settings that are new follow in the order of [dialogs].
 */
internal fun rewriteDialogsPreservingPositions(
  previous: List<DaemonApi.DialogInfo>?,
  dialogs: List<DaemonApi.DialogInfo>,
): List<DaemonApi.DialogInfo> {
  if (previous.isNullOrEmpty()) return dialogs
  val previousTitles = previous.map { it.title }
  val ordered = dialogs.withIndex().sortedWith(compareBy({ previousTitles.indexOf(it.value.title).let { i -> if (i < 0) Int.MAX_VALUE else i } }, { it.index }))
    .map { it.value }
  return ordered.map { dialog ->
    val former = previous.firstOrNull { it.title == dialog.title } ?: return@map dialog
    val formerNames = former.settings.map { it.name }
    val settings = dialog.settings.withIndex().sortedWith(compareBy({ formerNames.indexOf(it.value.name).let { i -> if (i < 0) Int.MAX_VALUE else i } }, { it.index }))
      .map { it.value }
    dialog.copy(settings = settings)
  }
}
