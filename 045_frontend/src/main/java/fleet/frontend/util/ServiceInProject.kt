/*
 * Pairs a service value with the project root it is tied to.
 */
package fleet.frontend.util

import fleet.api.ProjectRootId

data class ServiceInProject<T>(
  val service: T,
  val projectRootId: ProjectRootId
)
