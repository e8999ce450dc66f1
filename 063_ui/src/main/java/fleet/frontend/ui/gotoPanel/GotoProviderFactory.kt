/*
 * Names and builds a go-to source. createProvider composes a GotoProvider from an ActionContext,
 * and the other members describe its label, trigger and query handling.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger

interface GotoProviderFactory<out R> {
  val name: String

  val plaqueText: String?

  val ReadScope.placeholderText: String
    get() = ""

  val useSelectionForInitialQuery: Boolean
    get() = true

  val reuseQueryFromOtherProviders: Boolean
    get() = false

  val trigger: Trigger?
    get() = null

  val childScopes: List<GotoProviderFactory.ID>
    get() = emptyList()

  @Composable
  fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<out R>

  @Composable
  fun ElnoviaContext.queryHint(): String? = null

  /**
   * Identifies a factory by a string, and childScopes lists these IDs.
   */
  data class ID(val id: String)
}
