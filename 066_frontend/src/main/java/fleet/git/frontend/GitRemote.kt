package fleet.git.frontend

import kotlinx.serialization.Serializable

/** A remote of a repository, as `git remote -v` lists it: its name and its url. */
@Serializable
data class GitRemote(val name: String, val address: String)
