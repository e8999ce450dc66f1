package fleet.frontend.editor

import fleet.common.document.EditorEntity

import elnovia.ElnoviaContext

/**
 * Render value stored for a contributed status bar widget: it keeps the widget, whose composable
 * render is called by the status bar itself, so the stored function draws nothing on its own.
 */
internal class StatusBarWidgetRenderer(val widget: StatusBarWidget) : (ElnoviaContext, EditorEntity) -> Unit {
  override fun invoke(context: ElnoviaContext, editor: EditorEntity) {}
}
