/*
 * Lists the three focus behaviours a dialog can be given.
 */
package fleet.compose.foundation.layout

enum class DialogFocusPolicy {
  MODAL,
  NON_MODAL_ALWAYS_FOCUSED,
  NON_FOCUSABLE,
}
