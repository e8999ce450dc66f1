// Stands in for the team-tools API's record of the repository and branch of a dev environment (circlet.rd.api).
package circlet.rd.api

/** The repository and branch a dev environment works on. */
data class RdWorkspaceVcsData(val repoName: String, val branchName: String)
