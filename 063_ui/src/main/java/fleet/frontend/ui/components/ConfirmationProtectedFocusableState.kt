/*
 * Lists the three phases that the shared MutableState moves through.
 */
package fleet.frontend.ui.components

internal enum class ConfirmationProtectedFocusableState {
  Idle, ConfirmationPending, Confirmed
}
