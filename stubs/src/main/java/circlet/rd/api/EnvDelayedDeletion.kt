// Stands in for the team-tools API's scheduled deletion of a dev environment (circlet.rd.api).
package circlet.rd.api

/** A deletion of a dev environment scheduled for [deleteAt] (milliseconds since the epoch). */
data class EnvDelayedDeletion(val deleteAt: Long)
