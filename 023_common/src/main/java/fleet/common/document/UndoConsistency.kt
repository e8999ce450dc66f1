/*
 * Checks the consistency of undo and redo bookkeeping and reports violations as
 * InvariantFailedPlace values. Each check calls ensureInvariant. On failure it throws
 * InvariantFailedException carrying a place that is built only then. tryCheck turns those
 * exceptions into entries of a collector list, and checkAll uses it once per user.
 * checkUndoTrackLinear is the shared first step of the track checks: it reads a track's last
 * groups in chronological order and verifies their next-links. The debug-string helpers and
 * UndoTrack.toString render references, tracks and document operations for failure messages.
 */
package fleet.common.document

import andel.EditLog
import andel.editor.Document
import andel.intervals.toReversedList
import andel.operation.Operation
import andel.undo.AbstractUndoGroup
import andel.undo.CustomIndexedValue
import andel.undo.DocumentUndoGroup
import andel.undo.DocumentUndoLogDataReference
import andel.undo.SameUndoLogDataReference
import andel.undo.UndoGroupReference
import andel.undo.UndoLog
import andel.undo.UndoLogData
import andel.undo.UndoLogDataReference
import andel.undo.revertedGroups
import com.jetbrains.rhizomedb.byEntityType
import fleet.common.user.UserEntity
import fleet.kernel.byUidOrNull

object UndoConsistency {
  internal fun newUndoLogPlace(description: String, editLog: EditLog, undoLog: UndoLogData, problemIndex: Long, logDataReference: UndoLogDataReference = SameUndoLogDataReference): InvariantFailedPlace.UndoTrack {
    // Shows at most ten groups on each side of the problem, clamped to the log. For example,
    // problemIndex 3 with size 100 gives 0 until 13, and problemIndex 95 gives 85 until 100.
    val rangeToShow = (problemIndex - 10).coerceAtLeast(0).until((problemIndex + 10).coerceAtMost(undoLog.size))
    // The data is cast to UndoLog, so callers must pass an object that is also an UndoLog,
    // otherwise this throws ClassCastException. Every shown group is referenced through
    // logDataReference, and editLog is registered under that same reference.
    return InvariantFailedPlace.UndoTrack(description, undoLog as UndoLog,
                                          rangeToShow.map { CustomIndexedValue(UndoGroupReference(logDataReference, it), undoLog[it]) },
                                          mapOf(logDataReference to editLog))
  }

  /**
   * The place is a lambda, so the failure description and its debug strings are built only when
   * the condition is false.
   */
  private fun ensureInvariant(condition: Boolean, place: () -> InvariantFailedPlace) {
    if (condition) return
    throw InvariantFailedException(place())
  }

  class InvariantFailedException(val place: InvariantFailedPlace) : Exception()

  /**
   * Only InvariantFailedException is caught. The first failed invariant ends f and its place is
   * recorded, while any other exception still reaches the caller.
   */
  internal fun tryCheck(collector: MutableList<InvariantFailedPlace>, f: () -> Unit) {
    try {
      f()
    }
    catch (e: InvariantFailedException) {
      collector.add(e.place)
    }
  }

  abstract class InvariantFailedPlace {
    abstract val description: String

    data class EditLogPlace(override val description: String, val editLog: EditLog, val undoLogs: List<UndoLogData>, val problemIndex: Long) : InvariantFailedPlace()

    data class UndoTrack(override val description: String,
                         val undoTrack: UndoLog,
                         val undoTrackFragment: List<CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>>,
                         val editLogs: Map<UndoLogDataReference, EditLog>? = null) : InvariantFailedPlace() {
      /**
       * Prints the description, then one block per group in the fragment. A DocumentUndoGroup
       * block also lists its entry indices and, when the reference names a document, the operation
       * stored at each index.
       */
      override fun toString(): String =
        buildString {
          val undoLogPresentation = buildString {
            undoTrackFragment.forEach { (index, undoGroup) ->
              appendLine("UndoGroup {")
              appendLine("  index = ${undoGroupReferenceDebugString(index)}")
              if (undoGroup is DocumentUndoGroup) {
                appendLine("  entries = ${undoGroup.entryIndices}")

                val logData = index.logData
                if (logData is DocumentUndoLogDataReference) {
                  // When no document entity resolves for the id, the operations are left out and
                  // only the indices remain.
                  byUidOrNull<DocumentEntity>(logData.documentId)?.let { document ->
                    undoGroup.entryIndices.forEach { entryIndex ->
                      appendLine("    ${operationDebugString(document.editLog[entryIndex])}")
                    }
                  }
                }
              }
              appendLine("  attributes = ${undoGroup.attributes}")
              appendLine("}")
            }
          }
          appendLine(description)
          appendLine("Undo track:")
          append(undoLogPresentation)
        }
    }

    data class OtherPlace(override val description: String) : InvariantFailedPlace() {
      override fun toString(): String = description
    }
  }

  /**
   * The edit log's timestamp must match the document's. Then only the newest takeLast groups of
   * the undo stack are examined.
   */
  fun checkDocumentEditLog(document: Document, undoLog: UndoLogData, takeLast: Int = Int.MAX_VALUE) {
    val editLog = document.edits
    val timestamp = document.timestamp
    ensureInvariant(editLog.timestamp == timestamp, UndoConsistencyCheckDocumentEditLogClosure(editLog, timestamp))
    // A stack of 5 groups with takeLast 3 starts at 2; with the default Int.MAX_VALUE the clamp
    // gives 0 and the whole stack is checked.
    val trimAt = (undoLog.undoStack.size() - takeLast).coerceAtLeast(0)
    // Every examined group must be a DocumentUndoGroup. Any other type makes the cast throw
    // ClassCastException instead of reporting a failed invariant.
    val entryIndices = undoLog.undoStack.slice(trimAt, undoLog.undoStack.size()).map { (it as DocumentUndoGroup).entryIndices }
    // No edit-log entry may belong to two groups or appear twice within one group.
    ensureInvariant(entryIndices.flatten().groupBy { it }.values.all { it.size == 1 },
                    UndoConsistencyCheckDocumentEditLogClosure4(entryIndices, trimAt, editLog, undoLog))
    // Flattened indices must ascend, so groups later on the stack own later edits. For example
    // [[3,4],[2]] fails. Duplicates pass this comparison, which is why the previous check is
    // needed.
    ensureInvariant(entryIndices.flatten().sorted() == entryIndices.flatten(),
                    UndoConsistencyCheckDocumentEditLogClosure5(entryIndices, trimAt, editLog, undoLog))
  }

  internal fun checkDocumentEditLog(documentEntity: DocumentEntity, specificUser: UserEntity? = null, takeLast: Int = Int.MAX_VALUE) {
    val editLog = documentEntity.editLog
    val timestamp = documentEntity.timestamp
    // With no specific user, every author of an undo log entity is checked. If there are none,
    // only the timestamp check below runs.
    val users = specificUser?.let { listOf(specificUser) } ?: documentEntity.undoLogEntities.map { it.author }
    ensureInvariant(editLog.timestamp == timestamp,
                    UndoConsistencyCheckDocumentEditLogClosure6(users, editLog, timestamp, documentEntity))
    // The overload called here re-checks the timestamp on the Document view before checking this
    // user's undo log.
    users.forEach { user ->
      checkDocumentEditLog(documentEntity.asDocument(),
                           documentEntity.getUndoLog(user),
                           takeLast)
    }
  }

  /**
   * Returns one track per distinct last group. The checks fail if a track is empty, if references
   * ending in the same group resolve to different tracks, if a group maps back to another track,
   * or if a group is listed under more than one track.
   */
  internal fun checkUndoTracksDisjoint(
    undoModel: GlobalUndoModel,
    startFrom: List<UndoGroupReference>,
    takeLast: Int = Int.MAX_VALUE,
  ): List<UndoLog> {
    val undoTracks = startFrom.map { undoGroupReference ->
      val undoTrack = undoModel.getUndoLog(undoGroupReference)
      // An empty track has no last group and fails here.
      val lastInTrack = undoTrack.last()?.index
      ensureInvariant(lastInTrack != null, UndoConsistencyCheckUndoTracksDisjointUndoTracksClosure1x1(undoGroupReference, undoTrack))
      undoTrack to lastInTrack
    }

    // Start references whose tracks end in the same group must describe the same track. Only the
    // first such track is kept.
    val groups = undoTracks.groupBy { (_, lastInTrack) -> lastInTrack }

    val distinctUndoTracks = groups.map { (_, value) ->
      value.map { (undoTrack, _) ->
        undoTrack
      }.windowed(2).forEach { (a, b) ->
        checkAreSame(a, b)
      }
      value.first().first
    }

    val groupsByUndoTrack = distinctUndoTracks.map { undoLog ->
      val allGroups = checkUndoTrackLinear(undoLog, takeLast)
      // Round trip: each group's own reference must resolve to a track equal to this one.
      allGroups.forEach {
        val roundTripUndoTrack = undoModel.getUndoLog(it.index)
        checkAreSame(roundTripUndoTrack, undoLog)
      }
      allGroups
    }

    // Shared tails are only looked for when some group is listed more than once; otherwise every
    // group pairs with a single tail.
    if (groupsByUndoTrack.flatten().size != groupsByUndoTrack.flatten().distinct().size) {
      // Each group is paired with the last group of the list it appears in. A group with several
      // pairs makes ensureInvariant(false) throw on the first one, so at most one such group is
      // reported.
      val groupedTails = groupsByUndoTrack.flatMap { groupList ->
        groupList.map { it.index to groupList.last().index }
      }
      groupedTails.groupBy { it.first }.filter { it.value.size > 1}.forEach { (group, tails) ->
        ensureInvariant(false, UndoConsistencyCheckUndoTracksDisjointClosure4x1(group, tails))
      }
    }

    return distinctUndoTracks
  }

  /**
   * Walks the checked groups oldest first, keeping a stack of groups not yet reverted. Each
   * reverting group must revert exactly the top of that stack, in stack order.
   */
  fun checkUndoTrackBalanced(
    undoTrack: UndoLog,
    isRedo: Boolean,
    takeLast: Int = Int.MAX_VALUE,
  ) {
    val balancedSequenceStack = mutableListOf<UndoGroupReference>()
    val allTrackGroups = checkUndoTrackLinear(undoTrack, takeLast)
    val allTrackIndices = allTrackGroups.map { it.index }
    // Groups before the checked part exist, so reverts may refer to groups that were cut off
    var isTrimmed = (if (allTrackGroups.isEmpty()) undoTrack.last() else undoTrack.previous(allTrackGroups.first().index)) != null
    allTrackGroups.forEach { (currentIndex, currentGroup) ->
      val reverted = revertedGroups(currentGroup, isRedo)
      // Shows whether the group reverts anything when read as an undo.
      val currentGroupIsUndoGroup = revertedGroups(currentGroup, false) != null
      when {
        // In redo mode, a group that reverts nothing either way clears the stack and ends the
        // trimmed state. Later redos must then match the groups after it in full.
        reverted == null && isRedo && !currentGroupIsUndoGroup -> {
          balancedSequenceStack.clear()
          isTrimmed = false
        }
        reverted == null -> {
          balancedSequenceStack.add(currentIndex)
        }
        else -> {
          // A trimmed walk may not have seen every reverted group. For example, with stack [#5]
          // and reverted [#0,#5], only [#5] is compared. Untrimmed, stack [#1,#2,#3] with reverted
          // [#2,#3] matches and leaves [#1].
          val expectedTail = if (isTrimmed) reverted.takeLast(balancedSequenceStack.size) else reverted
          ensureInvariant(balancedSequenceStack.takeLast(expectedTail.size) == expectedTail,
                          UndoConsistencyCheckUndoTrackBalancedClosure1x1(allTrackIndices,
                                                                          currentIndex,
                                                                          balancedSequenceStack,
                                                                          reverted,
                                                                          undoTrack,
                                                                          allTrackGroups))
          balancedSequenceStack.removeAll(reverted)
        }
      }
    }
  }

  /**
   * With no specific user, every UserEntity is checked. trim is handed to the per-user check.
   */
  fun checkAll(specificUser: UserEntity? = null, specificDocument: DocumentEntity? = null, trim: Int = 100): List<InvariantFailedPlace> {
    val users = specificUser?.let { listOf(specificUser) } ?: byEntityType(UserEntity::class)
    val errors = mutableListOf<InvariantFailedPlace>()

    for (user in users) {
      // A failure stops only the current user's check, and the loop continues. The closure also
      // receives errors, so it can record places itself.
      tryCheck(errors, UndoConsistencyCheckAllClosure(user, specificDocument, specificUser, trim, errors))
    }
    return errors
  }

  /**
   * Takes the newest takeLast groups and returns them oldest first. For example, taking 3 of
   * #1..#5 gives [#3,#4,#5]. Each neighbour must be the next() of the one before it.
   */
  private fun checkUndoTrackLinear(
    undoTrack: UndoLog,
    takeLast: Int,
  ): List<CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>> {
    val list = undoTrack.asReversedSequenceIndexed().take(takeLast).toReversedList()
    list.windowed(2).forEach { (a, b) ->
      val roundTripNext = undoTrack.next(a.index)?.index
      ensureInvariant(roundTripNext == b.index, UndoConsistencyCheckUndoTrackLinearClosure1x1x1(a, b, roundTripNext))
    }
    return list
  }

  internal fun undoGroupReferenceDebugString(undoGroupReference: UndoGroupReference): String {
    // Formats a reference as "#position@log", where log comes from
    // undoLogDataReferenceDebugString.
    return "#${undoGroupReference.undoGroupPosition}@${undoLogDataReferenceDebugString(undoGroupReference.logData)}"
  }

  private fun operationDebugString(operation: Operation): String {
    // Newlines are escaped so each operation fits on one line of the UndoTrack dump.
    return operation.toString().replace("\n", "\\n")
  }

  private fun undoLogDataReferenceDebugString(undoLogDataReference: UndoLogDataReference): String {
    // Uses the document id, the file name with its path segments, or "FileTree". Any other
    // reference type falls back to toString.
    return when (undoLogDataReference) {
      is DocumentUndoLogDataReference -> "${undoLogDataReference.documentId}"
      is FileViewLogDataReference -> "${undoLogDataReference.fileAddress.path.name}(${undoLogDataReference.fileAddress.path.joinToString()})"
      is FileTreeViewLogDataReference -> "FileTree"
      else -> undoLogDataReference.toString()
    }
  }

  internal fun undoTrackDebugString(undoTrack: UndoLog): String {
    return when (undoTrack) {
      is FileViewUndoLog -> {
        // Only the non-null fields are appended, with no separator between them.
        val s = buildString {
          undoTrack.documentId?.let {
            append("doc=${undoTrack.documentId}")
          }
          undoTrack.fileAddress?.let {
            append("file=${undoTrack.fileAddress}")
          }
          undoTrack.openedAfter?.let {
            append("openedAfter=${undoTrack.openedAfter}")
          }
        }
        "FileViewUndoLog($s)"
      }
      is FileTreeUndoLog -> {
        "FileTreeUndoLog()"
      }
      else -> undoTrack.toString()
    }
  }

  private fun checkAreSame(undoLogA: UndoLog, undoLogB: UndoLog) {
    // Tracks are equal only when both are FileViewUndoLog with matching user, document, file and
    // openedAfter, or both are FileTreeUndoLog of the same user. Any other pairing fails the
    // invariant.
    val same = when {
      undoLogA is FileViewUndoLog && undoLogB is FileViewUndoLog -> {
        undoLogA.user == undoLogB.user &&
        undoLogA.documentId == undoLogB.documentId &&
        undoLogA.fileAddress == undoLogB.fileAddress &&
        undoLogA.openedAfter == undoLogB.openedAfter
      }
      undoLogA is FileTreeUndoLog && undoLogB is FileTreeUndoLog -> {
        undoLogA.user == undoLogB.user
      }
      else -> false
    }

    ensureInvariant(same, UndoConsistencyCheckAreSameClosure(undoLogA, undoLogB))
  }
}
