package elnovia.ui.components

// Popup focus/lifecycle policy.
enum class PopupFocusPolicy {
  NonFocusable,
  CloseOnUnfocus,
  /**
   * Entries beyond NonFocusable differ only by name here; their behavior is defined elsewhere.
   */
  Modal,
}
