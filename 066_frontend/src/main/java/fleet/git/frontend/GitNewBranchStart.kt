package fleet.git.frontend

/** Where a new branch starts: [start] as shown to the user, and [pull] the ref or commit passed to git. */
data class GitNewBranchStart(val start: String, val pull: String)
