/*
 * Models a named group of run configs tied to one run config document and stores it as a durable
 * entity. Membership is kept on the config side: configs() finds the group's configs by a reverse
 * lookup on each config's groupEntity reference.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.lookup

import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

/**
 * Facilitates discoverability of the configs provided by [runDocument]
 */
data class DocumentBasedRunConfigGroupEntity(override val eid: EID) : Entity {

  var groupName: String
    by GroupNameAttr

  var runDocument: RunConfigDocumentEntity
    by RunDocumentAttr

  // configs whose groupEntity points at this group
  fun configs(): Set<DocumentBasedRunConfigEntity> =
    lookup(DocumentBasedRunConfigEntity::groupEntity, this)

  companion object : DurableEntityType<DocumentBasedRunConfigGroupEntity>(DocumentBasedRunConfigGroupEntity::class, ::DocumentBasedRunConfigGroupEntity) {
    val GroupNameAttr = requiredValue("groupName", String.serializer(), Indexing.INDEXED)

    // UNIQUE lets at most one group reference a given document, and CASCADE_DELETE_BY removes the
    // group when that document is deleted.
    val RunDocumentAttr = requiredRef<RunConfigDocumentEntity>(
      "runDocument",
      RefFlags.UNIQUE,
      RefFlags.CASCADE_DELETE_BY,
    )

    // Exposes the same attribute object under a lowercase name with a fixed JVM getter name.
    @get:JvmName("groupNameAttr")
    val groupNameAttr
      get() = GroupNameAttr

    @get:JvmName("runDocumentAttr")
    val runDocumentAttr
      get() = RunDocumentAttr
  }
}
