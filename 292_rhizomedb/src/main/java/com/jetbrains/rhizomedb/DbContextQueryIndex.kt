package com.jetbrains.rhizomedb

/** Datoms answering [query] in the db of this context. */
fun DbContext<Q>.queryIndex(query: IndexQuery): List<Datom> = impl.queryIndex(query)

/** The datom of the entity holding the value that [query] names, or null when it does not hold it. */
fun DbContext<Q>.queryIndex(query: IndexQuery.Contains): Datom? = impl.queryIndex(query).firstOrNull()
