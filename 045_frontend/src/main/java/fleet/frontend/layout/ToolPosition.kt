/*
 * Lists the panels and panel parts a tool can sit in, serializable for storage.
 */
package fleet.frontend.layout

import kotlinx.serialization.Serializable

@Serializable
enum class ToolPosition {
  LeftPanel,
  LeftPanelTop,
  LeftPanelBottom,
  RightPanel,
  RightPanelTop,
  RightPanelBottom,
  BottomPanel, BottomPanelLeft, BottomPanelRight,
  MainPanel,
}
