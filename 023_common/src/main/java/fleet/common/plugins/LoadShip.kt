/*
 * Loads a ship bundle's module layers into the kernel database from inside a change scope. It
 * orders the requested selectors, records the bundle's plugin descriptor and creates a single
 * plugin entity with source SHIP. Then, for each selector that has a layer in the bundle, it
 * collects entity classes and plugin service providers from that layer's modules and passes them
 * to loadPluginLayer. Every layer shares the same plugin entity, serialization, job and coroutine
 * context.
 */
package fleet.common.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.impl.collectEntityClasses
import fleet.bundles.LayerSelector
import fleet.bundles.sortByInternalDependencies
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipLayerSelector
import fleet.dock.connectors.toLayerSelector
import fleet.dock.connectors.toPluginDescriptor
import fleet.dock.connectors.toShipLayerSelector
import fleet.kernel.KernelMiddleware
import fleet.kernel.plugins.LoadedPluginLayer
import fleet.kernel.plugins.PluginSource
import fleet.kernel.plugins.SelectorContext
import fleet.kernel.plugins.collectPlugins
import fleet.kernel.plugins.createPluginEntity
import fleet.kernel.plugins.loadPluginLayer
import fleet.kernel.plugins.recordLoadedPluginDescriptor
import fleet.kernel.Kernel
import fleet.rpc.core.Serialization
import fleet.tracing.span
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

fun ChangeScope.loadShip(
  shipBundle: ShipBundle,
  selectors: Set<ShipLayerSelector>,
  serialization: Serialization,
  shipJob: Job,
  shipContext: CoroutineContext,
) {
  span("loadShip $selectors") {
    // The selectors are converted to LayerSelector because sortByInternalDependencies works on
    // that type. They are converted back afterwards so the bundle's layer map can be looked up by
    // ShipLayerSelector.
    val sortedSelectors = selectors
      .map(ShipLayerSelector::toLayerSelector)
      .sortByInternalDependencies()
      .map(LayerSelector::toShipLayerSelector)
    val descriptor = shipBundle.shipBundleDescriptor.toPluginDescriptor()
    recordLoadedPluginDescriptor(descriptor)
    val plugin = createPluginEntity(
      this,
      descriptor,
      PluginSource.SHIP
    )
    for (selector in sortedSelectors) {
      span("loadShipSelector $selector") {
        // selectors without a layer in the bundle are skipped
        val layer = shipBundle.layers[selector] ?: return@span
        // The kernel's own module is removed from the list, so no entity classes or plugin
        // providers are collected from it.
        val modules = layer.modules().filter { it != Kernel::class.java.module }
        val entityClasses = span("collect entity classes") {
          modules.flatMap(::collectEntityClasses)
        }
        val plugins = span("collect Plugin service providers") {
          modules.flatMap(::collectPlugins)
        }
        // Each layer is loaded with identity middleware and the ship's coroutine context, and
        // keeps its original selector in LayerSelector form.
        loadPluginLayer(
          this,
          serialization,
          plugin,
          SelectorContext(
            middleware = KernelMiddleware.Identity,
            context = shipContext
          ),
          shipJob,
          LoadedPluginLayer(
            modules = modules,
            moduleLayer = layer,
            entityClasses = entityClasses,
            plugins = plugins,
            selector = selector.toLayerSelector()
          )
        )
      }
    }
  }
}
