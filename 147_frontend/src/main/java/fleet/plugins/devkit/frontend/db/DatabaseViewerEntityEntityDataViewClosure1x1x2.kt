/*
 * Event handler that asynchronously deletes the entity with the stored id through the plugin scope
 * and does nothing if no entity has that id.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.entity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class DatabaseViewerEntityEntityDataViewClosure1x1x2(
    private val pluginScope: PluginScope,
    private val entityId: Int,
) : (HandlerScope) -> Unit {
    override fun invoke(handlerScope: HandlerScope) {
        pluginScope.changeAsync {
            entity(entityId)?.let { entity -> delete(entity) }
        }
    }
}
