// Stands in for the team-tools API's record of the IDE build of a dev environment (circlet.rd.api).
package circlet.rd.api

/** The IDE build a dev environment runs; null when the server does not tell it. */
data class RdIdeVersionDetails(val build: String?)
