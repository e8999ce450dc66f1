package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.exists
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.performAction
import elnovia.ui.components.list.ListItem
import elnovia.ui.events.HandlerScope
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.impl.RunAnythingConfigurationEntity
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.runConfigNode
import fleet.frontend.run.impl.config.BrokenDocumentConfigEntry
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.gotoPanelResultListSeparator
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

/**
 * One row of the run panel: a run configuration (runnable, disabled or broken), an action, a run
 * anything command, or a "more" / separator placeholder.
 */
internal sealed class GotoRunItem {
  /** The text the row is matched and sorted by. */
  abstract val title: String

  /** Whether the entity behind the row is still in the database; placeholders always exist. */
  open fun exists(): Boolean = true

  /** Something to do before the row's action is performed. */
  interface BeforePerform {
    fun beforePerform()
  }

  data class Good(val entity: RunConfigEntity, val pluginScope: PluginScope, val subtitle: String? = null) : GotoRunItem(), Runnable {
    override val title: String get() = entity.presentation().title
    override fun exists(): Boolean = entity.exists()

    /** Runs (or debugs) the configuration for as long as it exists. */
    override fun HandlerScope.run(debug: Boolean) {
      pluginScope.saga(entity) { runConfigNode(entity, debug, RunOrigin.GOTO_RUN) }
    }
  }

  data class Disabled(val entity: RunConfigEntity, val subtitle: String? = null) : GotoRunItem() {
    override val title: String get() = entity.presentation().title
    override fun exists(): Boolean = entity.exists()
  }

  data class Broken(val entity: BrokenDocumentConfigEntry, val pluginScope: PluginScope) : GotoRunItem(), Runnable {
    override val title: String get() = entity.name
    override fun exists(): Boolean = entity.exists()

    /** A broken entry cannot run: its place in run.json is shown to be mended. */
    override fun HandlerScope.run(debug: Boolean) {
      onEditAction(pluginScope)
    }
  }

  data class ActionEntry(
    val presentation: ActionPresentation,
    val action: Action,
    val beforePerform: BeforePerform? = null,
  ) : GotoRunItem(), Runnable {
    override val title: String get() = presentation.name

    override fun HandlerScope.run(debug: Boolean) {
      beforePerform?.beforePerform()
      actionContext.performAction(action)
    }
  }

  data class RunAnything(
    val entity: RunAnythingConfigurationEntity,
    val subtitle: String?,
    val pluginScope: PluginScope,
  ) : GotoRunItem() {
    override val title: String get() = entity.title
    override fun exists(): Boolean = entity.exists()
  }

  /** Shows the rest of a collapsed group when confirmed. */
  data class ShowMore(val state: StateCell<Boolean>) : GotoRunItem() {
    override val title: String get() = ""
  }

  class Separator : GotoRunItem() {
    override val title: String get() = ""
  }

  /**
   * The list row of this item; [group] labels the first row of a group, [temporary] marks a row
   * not backed by a run.json entry.
   */
  fun listItem(matcher: GotoMatcher, group: String? = null, temporary: Boolean = false): ListItem<GotoRunItem> =
    when (this) {
      is Separator -> ListItem(Any(), this, GotoRunItemSeparatorHeightKey, false, null) {
        gotoPanelResultListSeparator()
      }
      is ShowMore -> ListItem(this, this, DefaultGotoRunItemHeightKey, true, null) { opts ->
        renderMore(opts)
      }
      else -> ListItem(this, this, DefaultGotoRunItemHeightKey, true, title) { opts ->
        renderGoToRunItem(opts, this@GotoRunItem, group, matcher, temporary)
      }
    }
}
