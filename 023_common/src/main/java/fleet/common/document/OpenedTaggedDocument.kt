/*
 * Entity linking a tagged file address, unique across entities, to a document retainer and a user
 * entity, with both references marked by cascade-delete annotations.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique

interface OpenedTaggedDocument : LegacyEntity {
  @Unique var taggedFileAddress: TaggedFileAddress

  @CascadeDelete @CascadeDeleteBy var documentRetainer: DocumentRetainerEntity

  @CascadeDelete @CascadeDeleteBy var userEntity: Entity
}
