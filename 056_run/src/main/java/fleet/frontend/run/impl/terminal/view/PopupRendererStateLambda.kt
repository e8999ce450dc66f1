/*
 * Builds an EditorPopup at a fixed offset from a render function, or yields null when no render
 * function is given. The incoming popup argument is ignored. The offset, plugin scope, deferred
 * reference and popup state cell are captured at construction and handed to the click action, so
 * all popups built by one instance share them.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.kernel.plugins.PluginScope
import kotlin.Unit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.model.ActionOwnerData
import elnovia.model.Propagate
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.editor.EditorPopup

@Suppress("UNCHECKED_CAST")
private class PopupRendererStateLambda(
  private val offset: Long,
  private val pluginScope: PluginScope,
  private val currentDeferred: Ref.ObjectRef<Deferred<Propagate>>,
  private val terminalMarkupPopupState: StateCell<EditorPopup?>,
) : Function2<EditorPopup?, (ElnoviaContext.() -> Unit)?, EditorPopup?> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(popup: EditorPopup?, renderFn: (ElnoviaContext.() -> Unit)?): EditorPopup? =
    run<EditorPopup?> {
      // A null render function yields no popup, whatever the previous popup was.
      if (renderFn == null) {
        return@run null
      }
      EditorPopup(
        offset = offset,
        title = renderFn.javaClass.simpleName,
        actionsOwnerName = ActionOwnerData.ActionOwnerName("terminal-view", true),
        clickAction = PopupClickAction(pluginScope, currentDeferred, terminalMarkupPopupState),
        side = PopupPlace.Top,
        displayWithoutAction = true,
        render = Runtime.closure(arrayOf<Any?>(renderFn), ClosableRenderFn(renderFn)) as ElnoviaContext.() -> Unit
      )
    }
}
