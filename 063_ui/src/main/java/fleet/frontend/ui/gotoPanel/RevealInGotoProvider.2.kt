package fleet.frontend.ui.gotoPanel

import fleet.frontend.actions.collectActions
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.ActionTag
import elnovia.model.FleetActionIds

val REVEAL_IN_INTERNAL_ACTION_TAG = ActionTag("Internal Reveal In")
val REVEAL_IN_EXTERNAL_ACTION_TAG = ActionTag("External Reveal In")

/**
 * Each entry pairs the action and its presentation with a short display name. Prefixes are
 * stripped in sequence and case-sensitively, so "Show in Finder…" becomes "Finder", while "show in
 * X" stays unchanged.
 */
fun collectRevealInActions(actionContext: ActionContext): List<Triple<Action, ActionPresentation, String>> =
  collectActions(actionContext, tags = setOf(REVEAL_IN_INTERNAL_ACTION_TAG, REVEAL_IN_EXTERNAL_ACTION_TAG))
    .map { (action, presentation) ->
      // keep only the target name, without the leading verb and the trailing ellipsis
      Triple(action, presentation, presentation.name.removePrefix("Show in").removePrefix("Open in").removePrefix("Reveal in").removeSuffix("\u2026").trim())
    }
    .sortedWith(
      // internal targets first, then by name
      compareBy<Triple<Action, ActionPresentation, String>> { (_, presentation) -> presentation.tags.contains(REVEAL_IN_EXTERNAL_ACTION_TAG) }
        .thenBy { it.third }
    )

/**
 * Search terms let the panel match the other verbs used by reveal actions, although the title
 * reads "Open In…".
 */
val showRevealInPanelAction = showGotoProviderAction(
  id = FleetActionIds.ShowRevealInPanel.id,
  title = "Open In\u2026",
  providers = listOf(RevealInGotoProvider.ID),
  presentationFromActions = { _, defaultPresentation ->
    defaultPresentation.copy(
      searchTerms = listOf("Show in\u2026", "Reveal in\u2026", "Select in\u2026")
    )
  }
)
