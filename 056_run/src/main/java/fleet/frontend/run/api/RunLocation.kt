package fleet.frontend.run.api

import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * Where a run view points: the run node (by its durable id) whose output the view shows.
 */
@Serializable
data class RunLocation(val runNodeId: UID)
