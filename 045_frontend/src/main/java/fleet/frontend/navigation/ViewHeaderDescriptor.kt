/*
 * Wraps a function that supplies a ViewHeader on demand instead of a stored value.
 */
package fleet.frontend.navigation

data class ViewHeaderDescriptor(val provider: () -> ViewHeader)
