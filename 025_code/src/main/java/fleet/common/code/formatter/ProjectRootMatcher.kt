/*
 * Serializable choice of project roots: All covers every root, and Specific covers only the roots
 * in its set.
 */
package fleet.common.code.formatter

import fleet.api.ProjectRootId
import kotlinx.serialization.Serializable

@Serializable
sealed class ProjectRootMatcher {
  @Serializable
  data object All : ProjectRootMatcher()

  @Serializable
  data class Specific(val roots: Set<ProjectRootId>) : ProjectRootMatcher()
}
