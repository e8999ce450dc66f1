/*
 * Registers the RestartNeededMarker entity type through EntityTypeProvider and returns it as the
 * only type.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object DiagnosticsServiceEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(RestartNeededMarker)
}
