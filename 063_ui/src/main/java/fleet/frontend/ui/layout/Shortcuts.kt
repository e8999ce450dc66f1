package fleet.frontend.ui.layout

import elnovia.model.CommonTrigger
import elnovia.model.Trigger

/**
 * The quick actions offered by the empty editor: the name shown on each tile and the trigger it fires.
 */
internal val Shortcuts: List<Pair<String, Trigger>> = listOf(
  "Find in Files" to CommonTrigger.FindInPath,
  "New File" to CommonTrigger.NewFile,
  "Open" to CommonTrigger.Open,
)
