/*
 * Closed set of four window panels: Main, Left, Right, Bottom.
 */
package fleet.frontend.layout

sealed class WindowPanel {

  data object Main : WindowPanel()

  data object Left : WindowPanel()

  data object Right : WindowPanel()

  data object Bottom : WindowPanel()
}
