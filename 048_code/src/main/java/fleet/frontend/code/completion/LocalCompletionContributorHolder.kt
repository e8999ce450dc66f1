/*
 * Registers a local completion contributor in the entity database under a string identifier. The
 * contributor object itself is kept in a transient attribute, while the identifier is serialized.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

internal data class LocalCompletionContributorHolder(override val eid: EID) : Entity {
  companion object : EntityType<LocalCompletionContributorHolder>(LocalCompletionContributorHolder::class, ::LocalCompletionContributorHolder) {
    /**
     * With Indexing.UNIQUE, at most one holder can carry a given identifier.
     */
    val identifierAttr: Required<String> = requiredValue("identifier", String.serializer(), Indexing.UNIQUE)
    /**
     * Transient and given no serializer, unlike the identifier.
     */
    val contributorAttr: Required<LocalCompletionContributor> = requiredTransient("contributor")
  }

  val identifier by identifierAttr
  val contributor by contributorAttr
}
