package com.jetbrains.rhizomedb

/** Datoms answering [query] in the db of this context. */
fun DbContext<Q>.queryIndex(query: IndexQuery): List<Datom> = impl.queryIndex(query)
