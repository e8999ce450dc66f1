/*
 * Stores inline completion contributors as database entities, each addressed by its eid and
 * pairing a unique name with a contributor object, both read through properties delegated to the
 * companion's attributes.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

data class InlineCompletionContributorEntity(override val eid: EID) : Entity {
  companion object : EntityType<InlineCompletionContributorEntity>(InlineCompletionContributorEntity::class, ::InlineCompletionContributorEntity) {
    /**
     * The name is required, serialized as a String and indexed as unique, so a name identifies at
     * most one entity.
     */
    val NameAttr = requiredValue("name", String.serializer(), Indexing.UNIQUE)
    /**
     * Unlike NameAttr, no serializer is given, and the contributor instance is held as a transient
     * value.
     */
    val ContributorAttr = requiredTransient<InlineCompletionContributor>("contributor")
  }

  val name: String by NameAttr
  val contributor: InlineCompletionContributor by ContributorAttr
}
