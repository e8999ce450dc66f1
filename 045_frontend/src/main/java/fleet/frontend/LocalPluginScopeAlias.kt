package fleet.frontend

import androidx.compose.runtime.ProvidableCompositionLocal
import fleet.kernel.plugins.PluginScope

/** The lower-case name under which callers read [LocalPluginScope]. */
val localPluginScope: ProvidableCompositionLocal<PluginScope>
  get() = LocalPluginScope
