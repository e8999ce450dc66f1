// Stands in for the team-tools API's dev configuration record (circlet.rd.api.spaceport).
package circlet.rd.api.spaceport

import circlet.platform.api.Ref
import circlet.rd.api.RdIdeType

/** A dev configuration: the template dev environments are made from. */
data class RdDevConfiguration(
  val id: String,
  val name: String,
  val instanceTypeName: String,
  val sshEnabled: Boolean?,
  val ide: RdDevConfigurationIde,
  val repoConnection: RdDevConfigurationRepoConnection,
)

/** The IDE a dev configuration starts: its kind, and the version pinned, or null for the latest release. */
data class RdDevConfigurationIde(val ideType: RdIdeType, val version: RdIdeVersion?)

/** An IDE version of a dev configuration, as the server lists it. */
data class RdIdeVersion(val name: String, val build: String?) {
  /** The version as shown to the user: its name, with the build when the server tells it, e.g. "1.40 (1.40.87)". */
  fun presentationString(): String = if (build.isNullOrBlank()) name else "$name ($build)"
}

/** The repository a dev configuration checks out: the connection to it, and its default branch when set. */
data class RdDevConfigurationRepoConnection(val connection: Ref<RdRepositoryConnection>, val defaultBranch: String?)

/** A repository that the server connects dev environments to. */
data class RdRepositoryConnection(val id: String, val name: String)
