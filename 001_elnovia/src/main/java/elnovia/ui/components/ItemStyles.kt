package elnovia.ui.components

/** The shape of tree items: rectangles, or rounded (clipped on both sides or not on the right). */
enum class TreeItemStyle { Rectangular, RectangularNonScrollable, RoundWithClipping, RoundWithoutRightClipping, RoundNonScrollable }

/** The shape of list items. */
enum class ListItemsStyle { Rectangular, Round }
