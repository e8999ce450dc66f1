package elnovia.ui.components

/** The direction a popup grows in from its anchor. */
enum class PopupDirection { LeftToRight, RightToLeft, TopToBottom, BottomToTop }

/** The side of its anchor a popup is put at. */
enum class PopupPlace { Top, Bottom, Left, Right }
