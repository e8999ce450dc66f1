package fleet.frontend.layout

/** [ToolAnchor.toolKindAttr], for callers that write the attribute's name capitalized. */
val ToolAnchor.Companion.ToolKindAttr
  get() = toolKindAttr

/** [ToolAnchor.positionAttr], for callers that write the attribute's name capitalized. */
val ToolAnchor.Companion.PositionAttr
  get() = positionAttr
