package fleet.frontend.layout

import fleet.frontend.navigation.ViewEntity

/** Whether the view is an open tool: it stands in a tab group of a tool position, as the views that keep a tool anchor. */
val ViewEntity<*>.isTool: Boolean
  get() = (parent as? TabGroupEntity)?.toToolPosition() != null
