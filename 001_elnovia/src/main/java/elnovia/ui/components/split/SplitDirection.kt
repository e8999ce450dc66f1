package elnovia.ui.components.split

/** How a split lays out its parts: side by side (HORIZONTAL) or one above the other (VERTICAL). */
enum class SplitDirection { HORIZONTAL, VERTICAL }
