/*
 * Registers Goto contributions as database entities: context-action providers, and provider
 * factories keyed by ID, which the ID extension property later looks up. Each factory is wrapped
 * so that composing a provider supplies the contributing plugin's scope, while the factory's other
 * members forward to the original.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.entity
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

/**
 * Contribute entries to Goto that trigger contributed context actions
 * */
@ContributionPoint
fun ContributionScope.gotoContextAction(contextActionProvider: suspend (ActionContext, GotoActionItem.Action) -> Unit) {
  new(GoToContextActionEntity) {
    it.set(GoToContextActionEntity.contextActionProviderAttr, contextActionProvider)
  }
}

/**
 * Contribute an abstract [GotoProviderFactory].
 * */
@ContributionPoint
fun ContributionScope.gotoProviderFactory(factoryId: GotoProviderFactory.ID, factory: GotoProviderFactory<*>) {
  // Captured at registration, so the wrapper can supply this scope whenever a provider is composed
  // later.
  val pluginScope = contributorScope
  new(GotoProviderFactoryEntity) {
    it.set(GotoProviderFactoryEntity.factoryIdAttr, factoryId)

    // Providers are created with the contributing plugin's scope provided.
    it.set(GotoProviderFactoryEntity.factoryAttr, object : GotoProviderFactory<Any> by factory as GotoProviderFactory<Any> {
      @Composable
      override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<Any> {
        return CompositionLocalProvider(localPluginScope provides pluginScope) {
          with(factory) { createProvider(actionContext) } as GotoProvider<Any>
        }
      }
    })
  }
}

/**
 * Finds the entity whose factory ID equals this one, or null if none was contributed.
 */
val GotoProviderFactory.ID.factory: GotoProviderFactory<*>?
  get() = entity(GotoProviderFactoryEntity.factoryIdAttr, this)?.factory
