package fleet.kernel.rete

/** One match (of Unit) while [predicate] holds, none otherwise; the form called without a type argument. */
@JvmName("predicateQueryOf")
fun predicateQuery(predicate: () -> Boolean): Query<Unit> = Query { if (predicate()) listOf(Unit) else emptyList() }
