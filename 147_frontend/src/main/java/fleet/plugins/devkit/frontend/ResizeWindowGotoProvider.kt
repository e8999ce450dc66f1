/*
 * Offers a goto-panel prompt that resizes the current window from typed "width height" input.
 * createProvider captures the window's size at creation so the query starts prefilled with it.
 * confirm parses the query, puts the new Size under NewSizeKey in the action context and fires the
 * ResizeWindow trigger. resizeWindowAction answers that trigger by reading the key plus the window
 * data key and calling setSize. showResizeWindowDialogAction opens the panel with this provider,
 * and windowUIActions registers the factory together with both actions.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.windowPosition
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithTextDescription
import fleet.frontend.ui.layout.window.localWindowEntity
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.windowManagement.api.Size
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionId
import elnovia.model.UniqueDataKey
import elnovia.model.buildAction
import elnovia.ui.core.windowActionDataKey
import elnovia.windowManagement.extensions.setSize

internal class ResizeWindowGotoProvider(private val oldSize: Size) : GotoProviderWithTextDescription() {
  companion object : GotoProviderFactory<String> {

    /**
     * The same ID links the factory registration in windowUIActions to the list passed to the
     * show-dialog action.
     */
    val ID = GotoProviderFactory.ID("resize-window")
    override val name get() = "Resize Window"
    override val plaqueText get() = "New size"
    override val useSelectionForInitialQuery get() = false
    override val trigger: Trigger? get() = CommonTrigger.ShowResizeWindowDialog

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> {
      // The size is read once here, so later window changes do not update the prefilled query.
      val windowEntity: WindowEntity = localWindowEntity.current
      return ResizeWindowGotoProvider(windowEntity.windowPosition.size)
    }

    override val ReadScope.placeholderText: String get() = "width height"
  }

  /**
   * Needs exactly two digit runs separated by one space, so signs, decimals or extra spaces fail
   * the match.
   */
  private val SIZE = Regex("(\\d+) (\\d+)")

  override fun descriptionText() = "Enter new window size: [width] [height]"

  override fun confirm(actionContext: ActionContext, query: String): Result<String> {
    val result = SIZE.matchEntire(query)
    if (result != null) {
      // Both groups exist whenever the match succeeds; "1280 720" becomes Size(1280.0, 720.0).
      val width = result.groups[1]!!.value.toFloat()
      val height = result.groups[2]!!.value.toFloat()
      // The size must be put into the context before performAction so that the resize action's
      // required NewSizeKey is present.
      actionContext
        .put(NewSizeKey, Size(width, height))
        .performAction(CommonTrigger.ResizeWindow)
      return Result.success("Resized")
    }
    // A non-matching query triggers no resize and is still returned as a success, carrying the
    // message "Incorrect size".
    return Result.success("Incorrect size")
  }

  /**
   * Truncates to integers so the prefilled text matches SIZE; a width of 1280.6 and height of
   * 720.0 give "1280 720".
   */
  override val initialQuery: String get() = "${oldSize.width.toInt()} ${oldSize.height.toInt()}"
}

internal val NewSizeKey = UniqueDataKey<Size>("fleet.frontend/new-size")

private val resizeWindowAction = buildAction(ActionId("resize-window"), "Resize Window") {
  // Both keys are required, so the action has neither window nor size to work with unless the
  // context supplies them, as confirm does.
  val window = required(windowActionDataKey)
  val newSize = required(NewSizeKey)
  allowSupervisor()
  shortcut(CommonTrigger.ResizeWindow)
  callback {
    // Values are read when the callback runs, taking the size that confirm just put into the
    // context.
    val sizeToResize = newSize.value
    window.value.setSize(sizeToResize)
  }
}

private val showResizeWindowDialogAction = showGotoProviderAction(
  ActionId("show-resize-window-dialog"),
  "Resize Window…",
  listOf(ResizeWindowGotoProvider.ID),
  CommonTrigger.ShowResizeWindowDialog
)

fun ContributionScope.windowUIActions() {
  gotoProviderFactory(ResizeWindowGotoProvider.ID, ResizeWindowGotoProvider)
  actions(resizeWindowAction, showResizeWindowDialogAction)
}
