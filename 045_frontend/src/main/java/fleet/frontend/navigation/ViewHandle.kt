package fleet.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope

/**
 * Handle handed to a view builder so the renderer can reach its own entity and close it.
 */
interface ViewHandle<T : Any> {
    /** Let lambda-based views refer to the view entity they render. */
    fun get(): ViewEntity<T>

    /**
     * Close this view entity.
     */
    fun ChangeScope.close()
}
