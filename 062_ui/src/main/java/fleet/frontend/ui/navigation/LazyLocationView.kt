/*
 * Registers a view type for lazy locations, renders its tab, and resolves the location into a real
 * one. The tab content is centred inside distraction-free mode. resolveLazyLocationAndNavigate
 * looks up the location's provider and calls its LazyLocationApi service. On success,
 * navigateToResolvedLocation opens the result in place of the tab and then deletes the tab entity.
 * A missing service or a failed call is instead recorded on the tab entity through a kernel
 * change.
 */
package fleet.frontend.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.LazyLocation
import fleet.api.Location
import fleet.api.RpcResult
import fleet.api.navigation.LazyLocationApi
import fleet.common.topology.providerById
import fleet.common.topology.service
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabTargetPosition
import fleet.frontend.layout.window
import fleet.frontend.navigation.LazyLocationViewLocation
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.lazyLocationViewTypeId
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewEntity
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.editor.distractionFreeModeView
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.filterNotNull
import fleet.kernel.rete.first
import fleet.kernel.rete.query

import elnovia.ElnoviaContext

/**
 * Returns the entity that the closure produces when it runs inside a kernel change.
 */
internal suspend fun lazyLocationViewTabEntity(): LazyLocationViewTabEntity {
  return change(LazyLocationViewLazyLocationViewTabEntityClosure2)
}

/** Transient tab that resolves a `LazyLocation`. */
fun ContributionScope.lazyLocationView() {
  // The contributor scope is read outside the viewType builder, so the Open handler receives it
  // together with the builder that is passed as this.
  val pluginScope = contributorScope
  viewType(lazyLocationViewTypeId, LazyLocationViewLocation.serializer()) {
    icon = IconKeys.FileTypes.cSharp
    Open(LazyLocationViewLazyLocationViewClosure1x1(pluginScope, this))
  }
}

@Composable
internal fun ElnoviaContext.lazyLocationView(
  options: RenderOptions,
  tabEntity: LazyLocationViewTabEntity,
) {
  // Only the goto panel preview gets padding, 9dp horizontally and 3dp vertically; every other
  // render location uses a bare Modifier.
  val modifier = if (options.location == RenderLocation.GotoPanelPreview) {
    Modifier.padding(horizontal = 9.dp, vertical = 3.dp)
  }
  else Modifier
  distractionFreeModeView {
    Box(contentAlignment = Alignment.Center, content = LazyLocationViewLazyLocationViewClosure2x1(tabEntity, modifier, options))
  }
}

internal suspend fun resolveLazyLocationAndNavigate(
  lazyLocation: LazyLocation,
  tabEntity: LazyLocationViewTabEntity,
) {
  // Null provider values are dropped, so nothing is resolved until a provider with this id is
  // present; the block runs for each value the query emits.
  query { providerById(lazyLocation.providerId) }.filterNotNull().collect { provider ->
    val service = provider.service(LazyLocationApi)
    // return@collect only abandons this emitted provider, after the tab entity has been updated;
    // it does not end the collection.
    if (service == null) {
      change(LazyLocationViewResolveLazyLocationAndNavigateClosure3x1(tabEntity))
      return@collect
    }
    when (val result = service.api.resolveLazyLocation(lazyLocation)) {
      is RpcResult.Success -> navigateToResolvedLocation(result.value, tabEntity)
      is RpcResult.Failure -> change(LazyLocationViewResolveLazyLocationAndNavigateClosure3x2(tabEntity, result))
    }
  }
}

private suspend fun navigateToResolvedLocation(
  location: Location,
  tabEntity: LazyLocationViewTabEntity,
) {
  // The query yields null when the tab has no view entity; otherwise it yields that view paired
  // with its window.
  val tabQuery = query {
    val view = viewEntity(tabEntity) ?: return@query null
    view to view.window()
  }
  val tabAndWindow = tabQuery.first(LazyLocationViewNavigateToResolvedLocationClosure3)
  // With no view found, navigation is skipped, but the tab entity is still deleted below.
  if (tabAndWindow != null) {
    val (tab, window) = tabAndWindow
    navigate(location, ShowOpts(
      focus = true,
      position = TabTargetPosition.Replace(tab),
      window = window!!,
    ))
  }
  // The tab entity is deleted whether or not navigation took place, so it does not outlive a
  // successful resolution.
  change {
    delete(tabEntity)
  }
}
