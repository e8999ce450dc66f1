/*
 * Serializable updates arrive either as a full Reset snapshot with a per-UID vector clock, or as a
 * Transaction of one client's events.
 */
package fleet.api.workspace

import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * Because the class is sealed, an exhaustive when over updates needs only these two cases.
 */
@Serializable
sealed class CodeInsightUpdate {
    @Serializable
    data class Reset(val documents: List<CodeInsightDocument>, val editors: List<CodeInsightEditor>, val vectorClock: Map<UID, Long>) :
        CodeInsightUpdate()

    @Serializable
    data class Transaction(val events: List<CodeInsightEvent>, val clientId: UID) : CodeInsightUpdate()
}
