/*
 * Predicate that reports whether the captured service entity still exists in the database.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.exists
import fleet.common.topology.ServiceEntity

private class ServiceExistsCheck(private val service: ServiceEntity<*>) : () -> Boolean {
    override fun invoke(): Boolean {
        return service.exists()
    }
}
