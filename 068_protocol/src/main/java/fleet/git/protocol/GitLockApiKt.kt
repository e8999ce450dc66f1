/*
 * Holds one shared value, LOCK_TIMEOUT, a Duration of thirty seconds.
 */
@file:JvmName("GitLockApiKt")

package fleet.git.protocol

import kotlin.time.DurationUnit
import kotlin.time.toDuration

val LOCK_TIMEOUT = 30.toDuration(DurationUnit.SECONDS)
