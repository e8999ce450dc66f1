package fleet.git.frontend

import andel.operation.Operation
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.diff.common.SideBySideDiff
import fleet.diff.frontend.DocumentDiff

/**
 * The staged-diff update as the diff worker's change calls it, with the change scope first and the
 * staged diff and operation as the worker computed them: the diff is present whenever there is
 * staged content (the only case that writes a staged diff), a missing operation means no edit.
 */
internal fun changeOrCreateStagedDiff(
  changeScope: ChangeScope,
  existing: DocumentDiff?,
  oldDocument: DocumentEntity,
  newDocument: DocumentEntity,
  stagedDiff: SideBySideDiff?,
  stagedOperation: Operation?,
): DocumentDiff =
  changeScope.changeOrCreateStagedDiff(
    existing,
    oldDocument,
    newDocument,
    requireNotNull(stagedDiff) { "a staged diff is written only when the document has staged content" },
    stagedOperation ?: Operation.empty(),
  )
