package fleet.plugins.misc.frontend.editor

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.coroutineScope
import elnovia.model.ActionId
import elnovia.model.FleetActionIds
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.WindowManager

/**
 * Pastes the [line] chosen in the paste history popup: closes the popup [entity], pastes into the last editor of
 * [handlerScope]'s context and puts the line on the clipboard of [windowManager].
 */
internal suspend fun windowManagerPaste(windowManager: WindowManager,
                                        line: String,
                                        entity: PasteHistoryPopupEntity,
                                        handlerScope: HandlerScope,
                                        pluginScope: PluginScope) {
  coroutineScope {
    CopyBufferPopupViewPasteHistoryPopupListModelClosure2x1(windowManager, line, entity, handlerScope, pluginScope).invoke(this)
  }
}

/** The paste history actions whose use is reported. */
internal fun pasteFromHistoryReports(): List<ActionId> = listOf(FleetActionIds.PasteFromHistory.id)
