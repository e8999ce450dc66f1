/*
 * Declares a rhizomedb entity type with one required transient attribute that holds an
 * IgnoredLinesForTrimProvider. The provider property reads that attribute by delegation, so code
 * holding an entity gets its provider directly.
 */
package fleet.plugins.misc.frontend.editor.actions

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class IgnoredLinesForTrimProviderEntity(override val eid: EID) : Entity {
  companion object : EntityType<IgnoredLinesForTrimProviderEntity>(IgnoredLinesForTrimProviderEntity::class,
                                                                   ::IgnoredLinesForTrimProviderEntity) {
    val ProviderAttr: Required<IgnoredLinesForTrimProvider> = requiredTransient("ignoredLineRangesProvider")
  }

  val provider: IgnoredLinesForTrimProvider by ProviderAttr
}
