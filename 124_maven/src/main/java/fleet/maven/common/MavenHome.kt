package fleet.maven.common

import kotlinx.serialization.Serializable

/** A Maven installation set by the user: its home directory and an optional name. */
@Serializable
data class MavenHome(
  val path: String,
  val name: String? = null,
)

/** A Maven user settings file (settings.xml) set by the user. */
@Serializable
data class UserSettings(
  val path: String,
  val name: String? = null,
)
