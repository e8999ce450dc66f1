package fleet.protocol.code.daemon

/**
 * Class must match first, so the cast below cannot fail. A SideChoice is compared by its set of
 * choices, ignoring order and duplicates; any other setting is compared by name only.
 */
fun DaemonApi.DialogSetting.sameSettingAs(other: DaemonApi.DialogSetting): Boolean {
  if (this::class != other::class) return false
  return when (this) {
    is DaemonApi.DialogSetting.SideChoice -> choices.toSet() == (other as DaemonApi.DialogSetting.SideChoice).choices.toSet()
    else -> name == other.name
  }
}

/**
 * Only a prefix check: other may carry extra settings beyond ours and still match, so
 * a.sameDialogAs(b) need not equal b.sameDialogAs(a).
 */
fun DaemonApi.DialogInfo.sameDialogAs(other: DaemonApi.DialogInfo): Boolean {
  if (title != other.title || message != other.message) return false
  return settings.indices.all { i -> i < other.settings.size && settings[i].sameSettingAs(other.settings[i]) }
}

fun DaemonApi.QuickFixResponse.findFirstApplyDiffAction(): DaemonApi.ApplyDiffAction? =
  actions.filterIsInstance<DaemonApi.ApplyDiffAction>().firstOrNull()

/**
 * Keeps the order of actions, so its first element is what findFirstApplyDiffAction returns; empty
 * when none.
 */
fun DaemonApi.QuickFixResponse.findAllApplyDiffActions(): List<DaemonApi.ApplyDiffAction> =
  actions.filterIsInstance<DaemonApi.ApplyDiffAction>()
