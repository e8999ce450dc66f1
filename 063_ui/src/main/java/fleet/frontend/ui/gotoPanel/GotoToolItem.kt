/*
 * Models go-to-tool entries as open tool views, actions that open a tool, and separators, each
 * with an id and optional group title; only an active tool can be performed, by showing its view.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.displayName

import elnovia.model.Action

internal sealed class GotoToolItem(val id: Any) {
  abstract val groupTitle: String?

  data class ActiveTool(
    val entity: ViewEntity<*>,
    override val groupTitle: String? = null,
  ) : GotoToolItem(entity.displayName() + entity.eid) {
    fun perform(changeScope: ChangeScope, currentWindow: WindowEntity) {
      if (entity.exists()) {
        // Falls back to the current window when the view has none; a removed entity is skipped
        // entirely.
        val window = entity.window() ?: currentWindow
        changeScope.show(entity, ShowOpts(window = window, noFocusSteal = true))
      }
    }
  }

  data class OpenToolAction(
    val action: Action,
    override val groupTitle: String? = null,
  ) : GotoToolItem(action.defaultPresentation.name)

  /**
   * A fresh Any() id makes every separator distinct from every other entry.
   */
  internal class Separator : GotoToolItem(Any()) {
    override val groupTitle: String?
      get() = null
  }
}
