/*
 * Three states, Loading, Error and Done, visible only inside this module.
 */
package fleet.frontend.ui.layout.window

internal enum class LottieID { Loading, Error, Done }
