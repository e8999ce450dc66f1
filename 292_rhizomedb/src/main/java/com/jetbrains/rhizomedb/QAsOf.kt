package com.jetbrains.rhizomedb

/** Runs [f] reading through this database state; the receiver form of [asOf]. */
fun <T> Q.asOf(f: () -> T): T = asOf(this, f)
