package fleet.git.frontend

import fleet.git.protocol.VcsCommit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The pretty format parseRevList reads: per commit a header line of full id, short id, space-separated parents,
 * author name, email and time, NUL-separated, then the raw message, whose last line ends with a NUL.
 */
const val REV_LIST_FORMAT: String = "--format=%H%x00%h%x00%P%x00%an%x00%ae%x00%at%n%B%x00"

/** The commits in [lines], the output of git log run with [REV_LIST_FORMAT], in the order git printed them. */
fun parseRevList(lines: Flow<String>): Flow<VcsCommit> = flow {
  lines.collect(GitLogParseRevListInlinedMapNotNullClosure1x2(this, AtomicReference(null), AtomicReference(ParseRevListCommitInfo())))
}
