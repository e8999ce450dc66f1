/*
 * Checks that an entity was contributed by a plugin whose vendor type is safe to report; an entity
 * that no plugin layer contributes is rejected.
 */
package fleet.common.fus.validation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.bundles.getVendorType
import fleet.dock.connectors.fus.ValidationRule
import fleet.kernel.plugins.PluginLayerEntity
import fleet.kernel.plugins.descriptor
import fleet.util.logging.KLogger

private val logger: KLogger by lazy { createValidationLogger() }

fun ValidationRule.Companion.isFromAllowedPlugin(extension: Entity): Boolean {
  val layer = entityOnNonUniqueAttribute(PluginLayerEntity.contributionsAttr, extension)
  if (layer == null) {
    if (logger.isWarnEnabled) {
      // The new Throwable records the caller's stack trace, and the isWarnEnabled check skips
      // creating it when warnings are off.
      logger.warn(Throwable(), "entity $extension is not in any plugin, it should not be tested in validation rules")
    }

    return false
  }

  return getVendorType(layer.plugin.descriptor).isSafeToReport
}
