package fleet.kernel

import kotlinx.coroutines.flow.Flow

/** [queryAsFlow] of this query function. */
@JvmName("queryAsFlowOf")
fun <T> (() -> T).queryAsFlow(): Flow<T> = queryAsFlow(this)
