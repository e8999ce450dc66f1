package fleet.frontend.layout

import elnovia.model.ActionTag

val NEW_TOOL_ACTION_TAG = ActionTag("New Tool")

val JUMP_TO_TOOL_ACTION_TAG = ActionTag("Jump to Tool")

// Walks up the parent chain to the entity placed directly in the window layout and maps it to its panel.
fun LayoutEntity.windowPanel(): WindowPanel? {
  // Pairs each ancestor with its parent so the match keeps the child, which is the panel root; a
  // sequence that reaches a null parent yields null.
  return generateSequence(this to parent) { (_, maybeParent) ->
    maybeParent?.let { it to it.parent }
  }.firstOrNull { (_, parent) ->
    parent is FleetWindowLayoutEntity
  }?.let { (entity, windowLayout) ->
    windowLayout as FleetWindowLayoutEntity
    // Matched by equality against each panel slot; an entity directly under the layout but in none
    // of these slots gives null.
    when (entity) {
      windowLayout.bottomPanel -> WindowPanel.Bottom
      windowLayout.leftPanel -> WindowPanel.Left
      windowLayout.mainPanel -> WindowPanel.Main
      windowLayout.rightPanel -> WindowPanel.Right
      else -> null
    }
  }
}

fun LayoutEntity.isInPanel(panel: WindowPanel): Boolean {
  // A null panel never equals a given panel, so entities outside any window layout report false.
  return windowPanel() == panel
}
