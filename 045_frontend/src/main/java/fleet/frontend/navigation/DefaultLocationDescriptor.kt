/*
 * Bundles a default location with its requirements and optional jump and new tool actions.
 */
package fleet.frontend.navigation

import elnovia.model.Requirement

data class DefaultLocationDescriptor<T>(
  val requirements: List<Requirement<*>>,
  val defaultLocation: DefaultLocation<T>,
  val jumpActionDescriptor: ToolActionDescriptor?,
  val newActionDescriptor: ToolActionDescriptor?,
)
