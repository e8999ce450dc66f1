/*
 * Callback that, on each invoke, calls removeFileTabNameToRegistry for the captured uid inside the
 * plugin scope's changeAsync block.
 */
package fleet.frontend.ui.layout

import fleet.frontend.layout.removeFileTabNameToRegistry
import fleet.kernel.plugins.PluginScope
import fleet.util.UID

internal class FileTabHeaderViewFileTabHeaderClosure1x2(private val pluginScope: PluginScope, private val uid: UID) : () -> Unit{
    override fun invoke() {
        pluginScope.changeAsync {
            removeFileTabNameToRegistry(uid)
        }
    }
}
