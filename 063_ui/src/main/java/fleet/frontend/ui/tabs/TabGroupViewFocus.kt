/*
 * Names the two tab group view areas focus can target: header or content.
 */
package fleet.frontend.ui.tabs

internal enum class TabGroupViewFocus {
  Header,
  Content
}
