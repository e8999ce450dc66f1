package fleet.frontend.ui.previews

import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

/** Reopens the file of the big file [view] in a regular editor in place of its [tab]. */
internal fun FileTooBigOpenAnywayAction(pluginScope: PluginScope, view: BigFileViewEntity, tab: ViewEntity<Any>): HandlerScope.() -> Unit =
  BigFileLayoutViewFileTooBigEditorLayoutEntityViewClosure1x1x1x1x1(pluginScope, view, tab)
