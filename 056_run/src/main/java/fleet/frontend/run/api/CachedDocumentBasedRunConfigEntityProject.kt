/*
 * Cached query that finds the shared project root of a document-based run configuration. It takes
 * the directory two levels above the run document's file, parses the configuration's task, and
 * lets that task choose the location. A parse failure yields null.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.CachedQuery
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q

import fleet.api.parent
import fleet.common.document.getDocumentFileEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.frontend.run.impl.config.ParsingException

internal data class CachedDocumentBasedRunConfigEntityProject(val runConfigNode: DocumentBasedRunConfigEntity) : CachedQuery<SharedProjectRootEntity?> {
  override fun DbContext<Q>.query(): SharedProjectRootEntity? {
    // requireNotNull throws IllegalArgumentException when the document has no file entity or the
    // address lacks two parents.
    val projectDirectory = requireNotNull(runConfigNode.groupEntity.runDocument.document.getDocumentFileEntity()?.fileAddress?.parent()?.parent()) {
      "run.json should be a real file"
    }

    val runTask = try {
      runConfigNode.parseRunTask()
    }
    catch (e: ParsingException) {
      return null
    }

    return runTask.providedLocation(projectDirectory)
  }

}
