package fleet.frontend.editor

import androidx.compose.runtime.Composable

import fleet.common.document.EditorEntity

import elnovia.ElnoviaContext

/** Defines a widget that can be placed on the editor screen status bar.
 */
interface StatusBarWidget {
  /**
   * Shall be unique, and serves as an ID to identify the widget for placement information.
   * */
  val id: String

  /**
   * Together with placementRequests, this is data mirrored into StatusBarWidgetEntity attributes
   * of the same names.
   */
  val widgetGroup: WidgetGroup
  val placementRequests: Set<WidgetPlacement>

  /** Renders the representation of the widget. */
  @Composable
  fun ElnoviaContext.render(editorEntity: EditorEntity?)
}
