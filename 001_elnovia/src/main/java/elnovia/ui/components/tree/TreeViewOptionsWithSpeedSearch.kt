package elnovia.ui.components.tree

import elnovia.ui.components.list.SpeedSearchOptions

/** Tree options with speed search set as [speedSearch] and every other option at its default. */
fun TreeViewOptions(speedSearch: SpeedSearchOptions): TreeViewOptions = TreeViewOptions(speedSearchOptions = speedSearch)
