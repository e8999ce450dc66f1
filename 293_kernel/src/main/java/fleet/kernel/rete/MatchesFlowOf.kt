package fleet.kernel.rete

import kotlinx.coroutines.flow.Flow

/** The matches of [match] as they come and go; the same as [Query.matchesFlow]. */
fun <T> matchesFlow(match: Query<T>): Flow<Match<T>> = match.matchesFlow()
