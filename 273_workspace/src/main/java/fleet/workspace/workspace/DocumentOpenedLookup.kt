/*
 * Resolves a document code profile by entity id in whatever database it is called with, and
 * returns a document-opened event when the profile has a location, or null otherwise.
 */
package fleet.workspace.workspace

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.entity

import fleet.api.workspace.CodeInsightEvent
import fleet.common.document.DocumentCodeProfileEntity

internal class DocumentOpenedLookup(
  private val entityId: Int,
) : (DbContext<DB>) -> CodeInsightEvent.DocumentOpened? {
  /**
   * The cast throws if the id does not name a document code profile in that database.
   */
  override fun invoke(dbContext: DbContext<DB>): CodeInsightEvent.DocumentOpened? = (dbContext
    .impl.entity(entityId) as DocumentCodeProfileEntity)
    .let { profile ->
      profile.location
        ?.let { fileLocation ->
          CodeInsightEvent.DocumentOpened(
            asCodeInsightDocument(
              profile.document,
              fileLocation,
              profile.languageId,
              profile.mediaType
            )
          )
        }
    }

}
