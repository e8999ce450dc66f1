/*
 * Marker entity type that adds nothing beyond LegacyEntity.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.LegacyEntity

interface ActionOwnerEntity : LegacyEntity {
}
