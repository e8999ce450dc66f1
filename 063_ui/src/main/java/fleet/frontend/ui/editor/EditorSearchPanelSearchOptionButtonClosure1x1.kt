/*
 * Click handler for a search option toggle: it schedules an asynchronous change on the plugin
 * scope that reruns the whole search with mapQuery applied to the session's current query.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.researchAll
import fleet.kernel.plugins.PluginScope

class EditorSearchPanelSearchOptionButtonClosure1x1(
    private val pluginScope: PluginScope,
    private val session: TextSearchSessionEntity,
    private val mapQuery: (TextSearchQuery) -> TextSearchQuery,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        pluginScope.changeAsync {
            // Does nothing once the session no longer exists.
            if (session.exists()) {
                researchAll(session, mapQuery(session.query), true)
            }
        }
    }
}
