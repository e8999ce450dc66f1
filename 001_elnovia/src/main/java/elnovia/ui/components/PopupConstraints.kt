package elnovia.ui.components

/** How the width of a popup relates to the width of its anchor. */
enum class PopupConstraints {
  /** As wide as its content. */
  None,

  /** Exactly as wide as the anchor. */
  ParentWidth,

  /** At least as wide as the anchor. */
  AtLeastParentWidth,
}
