/*
 * Serializable description of a directory diff: the directory, its Git diff target, and display
 * titles for both sides.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.Nls

@Serializable
data class GitDirectoryDiffLocation(
  val directory: FileAddress,
  val target: GitDiffTarget,
  val fromTitle: @Nls String,
  val toTitle: @Nls String,
)
