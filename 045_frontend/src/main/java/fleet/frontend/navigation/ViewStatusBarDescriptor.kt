/*
 * Wraps a function that supplies a ViewStatusBar on demand instead of a stored value.
 */
package fleet.frontend.navigation

data class ViewStatusBarDescriptor(val provider: () -> ViewStatusBar)
