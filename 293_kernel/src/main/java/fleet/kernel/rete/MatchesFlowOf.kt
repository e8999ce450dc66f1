package fleet.kernel.rete

import kotlinx.coroutines.flow.Flow

/** The matches of [query] as they come and go; the same as [Query.matchesFlow]. */
fun <T> matchesFlow(query: Query<T>): Flow<Match<T>> = query.matchesFlow()
