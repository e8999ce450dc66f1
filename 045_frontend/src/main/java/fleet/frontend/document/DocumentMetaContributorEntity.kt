/*
 * Database entity that holds one DocumentMetaContributor, so contributors can be stored and found
 * like other entities.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class DocumentMetaContributorEntity(override val eid: Int) : Entity {
  companion object : EntityType<DocumentMetaContributorEntity>(DocumentMetaContributorEntity::class, ::DocumentMetaContributorEntity) {
    /**
     * Required, so each entity of this type must be given a contributor when it is created.
     */
    val ContributorAttr = requiredTransient<DocumentMetaContributor>("contributor")
  }

  val contributor: DocumentMetaContributor by ContributorAttr
}
