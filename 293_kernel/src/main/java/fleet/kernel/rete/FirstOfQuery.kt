package fleet.kernel.rete

/** The first value that [query] matches, waiting for one if there is none yet. */
suspend fun <T> first(query: Query<T>): T = query.first()
