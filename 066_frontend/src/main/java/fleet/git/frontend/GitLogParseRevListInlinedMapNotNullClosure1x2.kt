/*
 * Collects output one line at a time and rebuilds commits from it, keeping partial state in the
 * two shared references between calls. A null messageBuilder means the next non-empty line is a
 * header; after that, lines are added to the message until one ending in NUL completes the commit,
 * which goes to collector.
 */
package fleet.git.frontend

import fleet.git.protocol.Oid
import fleet.git.protocol.VcsAuthor
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsCommitMeta

import kotlinx.coroutines.flow.FlowCollector

import java.util.concurrent.atomic.AtomicReference

class GitLogParseRevListInlinedMapNotNullClosure1x2(
  private val collector: FlowCollector<VcsCommit>,
  private val messageBuilder: AtomicReference<StringBuilder?>,
  private val commitInfo: AtomicReference<ParseRevListCommitInfo?>,
) : FlowCollector<String> {

  override suspend fun emit(value: String) {
    val line = value
    // A header line holds NUL-separated fields; the message lines that follow end with a NUL.
    val commit = if (messageBuilder.get() != null) {
      // Trailing NULs are stripped and each line ends with a newline.
      messageBuilder.get()?.append(line.trimEnd('\u0000'))?.append("\n")

      if (line.endsWith("\u0000")) {
        val author = VcsAuthor(commitInfo.get()!!.name!!, commitInfo.get()!!.email!!)
        // The first blank line splits subject from body: "Fix\n\nDetails\n" gives "Fix" and
        // "Details\n"; with no blank line the body is "".
        val parts = messageBuilder.get().toString().split("\n\n", limit = 2)
        val meta = VcsCommitMeta(
          parts.getOrElse(0, { "" }),
          parts.getOrElse(1, { "" }),
          author,
          commitInfo.get()!!.timestamp!!
        )
        VcsCommit(
          commitInfo.get()!!.commit!!,
          commitInfo.get()!!.short!!,
          commitInfo.get()!!.parents!!,
          meta
        ).also {
          // A fresh info object and a null builder return to header mode; commitInfo must already
          // hold an object before the first header.
          commitInfo.set(ParseRevListCommitInfo())
          messageBuilder.set(null)
        }
      }
      else null
    }
    else {
      // Empty lines between commits are skipped.
      if (line.isNotEmpty()) {
        val block = line.split('\u0000')
        commitInfo.get()!!.commit = Oid(block[0])
        commitInfo.get()!!.short = block[1]
        // Blank pieces are dropped, so an empty parents field gives an empty list.
        commitInfo.get()!!.parents = block[2].split(' ').filter { it.isNotBlank() }.map { Oid(it) }
        commitInfo.get()!!.name = block[3]
        commitInfo.get()!!.email = block[4]
        // A non-numeric timestamp becomes 0.
        commitInfo.get()!!.timestamp = block[5].toLongOrNull() ?: 0L
        messageBuilder.set(StringBuilder())
      }
      null
    }
    if (commit != null) {
      collector.emit(commit)
    }
  }
}
