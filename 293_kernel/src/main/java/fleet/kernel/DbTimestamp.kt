package fleet.kernel

import com.jetbrains.rhizomedb.DB

/** Number of changes that led to this state. */
fun DB.getTimestamp(): Long = version
