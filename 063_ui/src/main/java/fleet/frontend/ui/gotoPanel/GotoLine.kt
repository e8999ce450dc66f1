package fleet.frontend.ui.gotoPanel

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.SUPERVISOR_TAG
import elnovia.model.Action
import elnovia.model.FleetActionIds

val showGotoLinePanelAction: Action = showGotoProviderAction(
    actionId = FleetActionIds.ShowGotoLinePanel.id,
    title = "Go to Line…",
    providerIds = listOf(GotoLineProvider.ID),
    dataKeys = setOf(FleetDataKeys.window),
    tags = listOf(SUPERVISOR_TAG),
)

/**
 * Matches "line", "line:" or "line:col" with decimal digits only; use matchEntire, since a partial
 * match would accept trailing text.
 */
internal val LINE = Regex("""(\d+)(?::(\d+)?)?""")

/**
 * @return line, col with **zero-based** indexing for both values
 */
internal fun MatchResult.lineColumn(): Pair<Long, Long> {
    // convert from one-based indexing to zero-based indexing
    val line = groups[1]!!.value.toLong() - 1
    // A missing or empty column gives 0, and column 0 is clamped to 0 as well; line is not
    // clamped, so "0" gives -1.
    val col = groups[2]?.value?.toLong()?.minus(1)?.coerceAtLeast(0) ?: 0L
    return  line to col
}
