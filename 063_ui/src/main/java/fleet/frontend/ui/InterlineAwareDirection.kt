/*
 * Directions of interline-aware focus moves, each carrying the triggers its actions bind.
 */
package fleet.frontend.ui

import elnovia.model.CommonTrigger

enum class InterlineAwareDirection(vararg val triggers: CommonTrigger) {
  UP(CommonTrigger.ArrowUpInterlineAware, CommonTrigger.ArrowUp),
  DOWN(CommonTrigger.ArrowDownInterlineAware, CommonTrigger.ArrowDown),

}
