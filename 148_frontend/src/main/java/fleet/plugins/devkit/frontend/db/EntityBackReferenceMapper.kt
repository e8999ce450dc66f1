/*
 * Turns a datom that refers to the viewed entity into a pair: the display name of the datom's
 * attribute, and a tree item for the referring entity datom.eid.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.displayAttribute
import com.jetbrains.rhizomedb.entityType
import com.jetbrains.rhizomedb.entityTypeIdent
import kotlin.Pair

class EntityBackReferenceMapper(private val queryAPI: DB) : (Datom) -> Pair<String, DatabaseViewTreeItem.Entity>? {
  override fun invoke(datom: Datom): Pair<String, DatabaseViewTreeItem.Entity>? {
    // Yields null when either the entity type or its ident is missing, so the caller drops that
    // datom.
    return entityType(queryAPI, datom.eid)?.let { entityType ->
      entityTypeIdent(queryAPI, entityType)?.let { entityTypeIdent ->
        displayAttribute(queryAPI, datom.attr) to
            DatabaseViewTreeItem.Entity(entityType, datom.eid, entityTypeIdent)
      }
    }
  }
}
