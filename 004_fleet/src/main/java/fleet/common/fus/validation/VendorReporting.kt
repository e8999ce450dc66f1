package fleet.common.fus.validation

import fleet.bundles.PluginVendor

/** Only what the program's own vendor or the platform contributed may be named in usage reports. */
val PluginVendor.isSafeToReport: Boolean
  get() = this != PluginVendor.ThirdParty
