package fleet.frontend.ui.gotoPanel

import fleet.compose.theme.text.TextMatching

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.ui.components.list.ListItemOpts

// List cell for a single tool in the "Open In" results (name + icon, highlighted by the matcher)
internal class RevealInGotoProviderResultContentListModelClosure1x2x1(
  private val tool: Action,
  private val matcher: TextMatching.Matcher,
  private val name: String,
) : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    // The icon comes from the action's default presentation; the cell label is the matched name
    // rather than the presentation text.
    val icon = tool.defaultPresentation.icon
    listItem.gotoPanelListCell(
      label = name,
      icon = icon,
      opts = opts.copy(matcher = matcher),
    )
  }
}
