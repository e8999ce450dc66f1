/*
 * Carries a query, its matcher, and one action, presentation and string triple per active tool.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.Action
import elnovia.model.ActionPresentation

class RevealInResult(
  val query: String,
  val matcher: GotoMatcher,
  val activeTools: List<Triple<Action, ActionPresentation, String>>
)
