package fleet.frontend.ui.menu

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.asOf
import fleet.util.AtomicRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import elnovia.model.ActionContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.windowManagement.api.ApplicationMenu
import elnovia.windowManagement.api.Callback
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.invokeLater
import elnovia.windowManagement.extensions.updateApplicationMenu

/**
 * Rebuilds the application menu from each published [MenuData] on the window manager's thread,
 * against the last rendered DB, and hands it to the window manager. Native callbacks are kept in
 * [callbacks] by key, so a rebuilt menu reuses them with fresh actions. Nothing is shown once
 * [coroutineScope] (the composition of the window) is gone.
 */
internal fun systemMenuCollector(
  lastKnownDbRef: AtomicRef<DB>,
  coroutineScope: CoroutineScope,
  callbacks: HashMap<Any, Callback>,
  windowManager: WindowManager,
  buildMenu: (ActionContext, AtomicRef<DB>, List<Window>, FocusNode, (Any, () -> Unit) -> Callback) -> ApplicationMenu,
): FlowCollector<MenuData> = FlowCollector { menuData ->
  windowManager.invokeLater {
    val focusNode = menuData.eventReceiver
    if (coroutineScope.isActive && !focusNode.detached) {
      val menu = asOf(lastKnownDbRef.get()) {
        buildMenu(actionContext(focusNode), lastKnownDbRef, menuData.windows, focusNode) { key, wrapActionRequest ->
          callbacks
            .computeIfAbsent(key) { buildNativeApplicationMenuCallback(windowManager, wrapActionRequest) }
            .apply { setLambda(wrapActionRequest) }
        }
      }
      windowManager.updateApplicationMenu(menu)
    }
  }
}
