/*
 * Condition that holds while the captured service entity still exists in the database.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.exists
import fleet.common.topology.ServiceEntity

internal class WithProjectRootServiceOrNullExists(private val entity: ServiceEntity<*>) : () -> Boolean {
  override fun invoke(): Boolean {
    return entity.exists()
  }
}
