package fleet.ship.desktop.fus

import com.jetbrains.rhizomedb.entities
import fleet.bundles.PluginVendor
import fleet.bundles.vendorType
import fleet.common.fus.customValidatorsById
import fleet.common.fus.validation.isSafeToReport
import fleet.kernel.plugins.PluginLayerEntity
import fleet.reporting.fus.impl.CustomRuleProducer

fun validationRuleProducer(): CustomRuleProducer {
  // Resolves the vendor of the plugin whose module layer loaded the class; classes without a module count as platform code.
  fun <T : Class<*>> findVendorTypeByClass(cls: T): PluginVendor {
    val module = cls.module
    return if (module == null) {
      PluginVendor.Platform
    }
    else {
      // The first plugin layer bound to the class's module layer decides the vendor; if there is
      // no match, the null plugin goes to vendorType.
      entities(PluginLayerEntity.moduleLayerAttr, module.layer)
        .firstOrNull()
        ?.plugin
        ?.plugin
        .vendorType
    }
  }

  // Validators are looked up by ID, and a rule's class may report only when its vendor type allows
  // it.
  return CustomRuleProducer({ customValidatorsById(it) }, { findVendorTypeByClass(it.javaClass).isSafeToReport })
}
