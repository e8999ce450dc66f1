/*
 * Draws a Replace All large button whose click starts a saga on the plugin scope and view that
 * runs onReplaceAll for that view.
 */
package fleet.frontend.ui.places.searchView

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.LargeButton
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.impl.Runtime.closure
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.ui.events.HandlerScope

internal class SearchViewSearchReplacementClosure1x2(private val pluginScope: PluginScope, private val view: SearchViewEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(`$context`: ElnoviaContext) {
    // Opens the scope that exitScope closes below, so the pair must stay balanced around the
    // button.
    enterScope(`$context`, 1928)
    // The captured plugin scope and view are handed to closure together with the click handler.
    val `$parameters` = arrayOf<Any?>(pluginScope, view)
    `$context`.LargeButton(onClick = closure(`$parameters`,
      fun (inputScope: HandlerScope) {
        saga(pluginScope, view) { onReplaceAll(view) }
      }
), text = "Replace All")
    exitScope(`$context`)
  }
}
