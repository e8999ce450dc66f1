/*
 * Opens a view of a given type at a location, creates its view entity through change, and then
 * continues with the callback cc.
 */
package fleet.frontend.navigation

import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.navigation.common.api.ViewLocation
import fleet.util.AtomicRef
import fleet.util.async.Consumed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * withCoroutineScope is handed to open, while scope is only cancelled when open returns null.
 */
internal class ViewCreateViewClosure2x1x1x1(private val viewTypeEntity: ViewTypeEntity,
                                            private val viewLocation: ViewLocation,
                                            private val cc: suspend (ViewEntity?) -> Consumed) : suspend (CoroutineScope, CoroutineScope) -> Consumed {
    override suspend fun invoke(withCoroutineScope: CoroutineScope, scope: CoroutineScope): Consumed {
        // Passed into open before the entity exists and set only after change returns, so anything
        // reading it earlier sees null.
        val viewEntityReference = AtomicRef<ViewEntity?>()

        val viewDescriptor = viewTypeEntity.desc.open(withCoroutineScope, viewLocation.location, viewEntityReference)

        // Nothing could be opened: stop the view scope and report no entity.
        if (viewDescriptor == null) {
            scope.cancel()
            return cc(null)
        }

        val viewEntity: ViewEntity = change(ViewCreateViewViewEntityClosure2x1x1x1x1(viewDescriptor, viewTypeEntity))
        viewEntityReference.set(viewEntity)
        // cc and the new entity go to the body run by withEntities, and its Consumed is returned.
        return withEntities(viewEntity, body = ViewCreateViewClosure2x1x1x1x1(cc, viewEntity))
    }
}
