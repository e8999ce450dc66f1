/*
 * Exposes the pluginsConfig property of AppliedPluginsConfig as a reflective mutable property
 * reference, reading and writing it through an untyped receiver and value.
 */
package fleet.frontend

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.plugins.AppliedPluginsConfig
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object FrontendPluginsCreateFusConfigAndQuitIfNeededConfigClosure2x1 : MutablePropertyReference1Impl(
  AppliedPluginsConfig::class.java,
  "pluginsConfig",
  "getPluginsConfig()Lfleet/bundles/ResolvedPluginsConfig;",
  0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as AppliedPluginsConfig).pluginsConfig
  }

  /**
   * Both casts throw ClassCastException when the receiver or the value has another type.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as AppliedPluginsConfig).pluginsConfig = (value as ResolvedPluginsConfig)
  }
}
