package fleet.frontend.layout

import fleet.frontend.navigation.ViewEntity

/**
 * Whether the view is an open tool: a view of a view type that declares a tool (its tool position, or the default
 * location its New and Jump to Tool actions open), standing in a tab group of a tool position, as the views that keep
 * a tool anchor. Editors and other views of files declare neither.
 */
val ViewEntity<*>.isTool: Boolean
  get() = (viewType.desc.defaultPosition != null || viewType.desc.defaultLocation != null) &&
          (parent as? TabGroupEntity)?.toToolPosition() != null
