package com.jetbrains.rhizomedb

/**
 * Runs [f] as a change on the state [db] and returns its result; the change is not committed
 * anywhere, so [f] reads and edits a throwaway copy. [partition] names where new entities go.
 */
fun <T> change(db: DB, partition: Int, f: ChangeScope.() -> T): T = DefaultPart.withPart(partition) { db.change(f).first }
