// Stands in for the team-tools API's record of the IDE kind of a dev environment (circlet.rd.api).
package circlet.rd.api

/** The kind of IDE a dev environment runs, such as "jetbrains-fleet". */
data class RdIdeType(val id: String)
