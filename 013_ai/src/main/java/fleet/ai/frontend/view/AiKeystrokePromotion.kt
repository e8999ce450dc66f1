/*
 * Describes a promoted action by name and location, with shortcut strings that are read inside a
 * ReadScope.
 */
package fleet.ai.frontend.view

import elnovia.ReadScope

data class AiKeystrokePromotion(
  val shortcut: ReadScope.() -> List<String>,
  val name: String,
  val location: String,
)
