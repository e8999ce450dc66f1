/*
 * Extension properties deriving a commit message and a date-only timestamp from VcsCommitMeta.
 */
package fleet.git.protocol

import fleet.util.formatTimestamp
import fleet.util.utcSeconds

/**
 * An empty body yields the subject alone; otherwise a blank line separates them.
 */
val VcsCommitMeta.message: String get() = if (body.isEmpty()) subject else "$subject\n\n$body"

val VcsCommitMeta.timestamp: String get() = timestampSec.utcSeconds().formatTimestamp(includeTime = false)
