/*
 * Declares the StressHighlighting entity type, a document markup entity identified by eid,
 * registered through a companion EntityType naming DocumentMarkupEntity.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.document.DocumentMarkupEntity

internal data class StressHighlighting(override val eid: EID): DocumentMarkupEntity {
  companion object: EntityType<StressHighlighting>(StressHighlighting::class, ::StressHighlighting, DocumentMarkupEntity)
}
