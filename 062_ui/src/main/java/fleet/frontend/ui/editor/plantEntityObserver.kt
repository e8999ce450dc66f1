package fleet.frontend.ui.editor

import androidx.compose.runtime.RememberObserver
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginScope

internal fun plantEntityObserver(pluginScope: PluginScope, change: ChangeScope.() -> Entity?): RememberObserver =
  EditorEntityViewPlantEntityClosure1x1(pluginScope, change)
