package fleet.git.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.Text
import andel.text.lineEndOffset
import andel.text.textLine
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.relativePath
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.git.protocol.Oid
import fleet.kernel.change
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toPersistentMap

/**
 * Shows git blame in the editor's gutter, or hides it when it is shown. [commit] blames the file
 * as of that commit; null blames the working tree.
 */
fun toggleGitBlame(changeScope: ChangeScope, editor: EditorEntity, repository: RepositoryEntity, fileAddress: FileAddress, commit: Oid?) {
  with(changeScope) {
    val shown = entities(GitBlameEntity.editorAttr, editor)
    if (shown.isNotEmpty()) {
      shown.forEach { it.delete() }
    }
    else {
      new(GitBlameEntity) {
        it[DocumentComponentEntity.documentAttr] = editor.document
        it[GitBlameEntity.repositoryAttr] = repository
        it[GitBlameEntity.editorAttr] = editor
        it[GitBlameEntity.fileAddressAttr] = fileAddress
        it[GitBlameEntity.commitOidAttr] = commit
        it[GitBlameEntity.originalBlameAttr] = Intervals.empty()
        it[GitBlameEntity.heatMapAttr] = persistentMapOf()
        it[GitBlameEntity.blameAttr] = Intervals.empty()
        it[GitBlameEntity.loadedAttr] = false
      }
    }
  }
}

/** Runs `git blame` for every shown blame not loaded yet and stores its chunks. */
suspend fun updateGitBlame() {
  each(GitBlameEntity).filter { !it.loaded }.launchOnEach { blame ->
    val path = blame.fileAddress.relativePath(blame.repository.worktree)?.joinToString("/") ?: return@launchOnEach
    val arguments = listOf("--porcelain") + listOfNotNull(blame.commitOid?.oid) + listOf("--", path)
    val output = withGit(blame.repository, "blame") { git -> git.exec("blame", arguments, blame.repository.worktree) }
    val chunks = if (output != null && output.exitCode == 0) parseBlamePorcelain(output.stdout) else emptyList()
    change {
      if (blame.exists()) {
        val intervals = blameIntervals(chunks, blame.editor.document.text)
        blame[GitBlameEntity.originalBlameAttr] = intervals
        blame[GitBlameEntity.blameAttr] = intervals
        blame[GitBlameEntity.heatMapAttr] = blameHeatMap(chunks).toPersistentMap()
        blame[GitBlameEntity.loadedAttr] = true
      }
    }
  }
}

/**
 * Loads the working tree blames again whenever HEAD of their repository moves: to another ref, or its branch to another
 * commit (a commit, an amend, a pull), as the branch stays the same head entity.
 */
suspend fun blameMarkupWorker() {
  each(GitBlameEntity).filter { it.commitOid == null }.map { it to (it.repository.head to it.repository.head.commit()) }.launchOnEach { (blame, _) ->
    change {
      if (blame.exists() && blame.loaded) {
        blame[GitBlameEntity.loadedAttr] = false
      }
    }
  }
}

/**
 * Parses `git blame --porcelain`: each group header is `<commit> <original line> <final line>
 * <lines>`, followed for a commit's first group by its author and summary fields; consecutive
 * lines of one commit make one chunk. Lines are counted from 0.
 */
internal fun parseBlamePorcelain(output: String): List<BlameChunk> {
  class CommitInfo(var name: String = "", var email: String = "", var time: Long = 0, var summary: String = "")

  val commits = HashMap<String, CommitInfo>()
  val lineCommits = ArrayList<Pair<Long, String>>()
  var current: String? = null
  for (line in output.lineSequence()) {
    if (line.startsWith("\t")) continue
    val words = line.split(' ')
    if (words.size >= 3 && words[0].length == 40 && words[0].all { it.isLetterOrDigit() }) {
      current = words[0]
      commits.getOrPut(current) { CommitInfo() }
      lineCommits += (words[2].toLong() - 1) to current
      continue
    }
    val info = current?.let { commits[it] } ?: continue
    val value = line.substringAfter(' ', "")
    when (words[0]) {
      "author" -> info.name = value
      "author-mail" -> info.email = value.removePrefix("<").removeSuffix(">")
      "author-time" -> info.time = value.toLongOrNull() ?: 0
      "summary" -> info.summary = value
    }
  }
  val chunks = ArrayList<BlameChunk>()
  for ((lineNumber, commit) in lineCommits.sortedBy { it.first }) {
    val last = chunks.lastOrNull()
    if (last != null && last.commit.oid == commit && last.startLine + last.lineCount == lineNumber) {
      chunks[chunks.size - 1] = last.copy(lineCount = last.lineCount + 1)
    }
    else {
      val info = commits.getValue(commit)
      chunks += BlameChunk(lineNumber, 1, info.name, info.email, Oid(commit), info.summary, info.time)
    }
  }
  return chunks
}

/** The chunks as intervals of the document's text; chunks past its last line are left out. */
internal fun blameIntervals(chunks: List<BlameChunk>, text: Text): Intervals<Long, BlameChunk> =
  Intervals.fromIntervals(chunks.filter { it.startLine < text.lineCount }.mapIndexed { index, chunk ->
    val lastLine = minOf(chunk.startLine + chunk.lineCount - 1, text.lineCount - 1)
    Interval(index.toLong(), text.textLine(chunk.startLine).from, text.lineEndOffset(lastLine), false, false, chunk)
  })

/** Ranks the commits by age: 0 for the newest. */
internal fun blameHeatMap(chunks: List<BlameChunk>): Map<Oid, Int> =
  chunks.distinctBy { it.commit }.sortedByDescending { it.timestampSec }.mapIndexed { index, chunk -> chunk.commit to index }.toMap()
