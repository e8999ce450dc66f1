/*
 * Carries one query's outcome: matcher used, actions, processes grouped by string key, and a
 * completion flag.
 */
package fleet.frontend.debug

import fleet.frontend.ui.gotoPanel.GotoMatcher

class AttachToProcessGotoResult(
  val query: String,
  val matcherUsed: GotoMatcher,
  val actions: List<AttachToProcessGotoItem.Action>,
  val processes: Map<String, List<AttachToProcessGotoItem.ProcessItem>>,
  val completed: Boolean,
)
