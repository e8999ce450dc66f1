// Stands in for the team-tools API's owner filter of dev environment listings (circlet.rd.api).
package circlet.rd.api

/** Whose dev environments a listing gives: those of the signed-in user. */
enum class RdWorkspaceOwnerFilter { OwnedByMe }
