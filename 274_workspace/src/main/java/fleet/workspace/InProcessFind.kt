package fleet.workspace

import fleet.api.FindApi
import fleet.api.FindFileResult
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.TextMatch
import fleet.api.TextSearchControl
import fleet.api.TextSearchItem
import fleet.api.TextSearchOpts
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext

/**
 * The search of files by name in the project roots of the file system served by this process, of the roots that
 * [roots] gives: a file is found when each query item's letters stand in its name in that order (ignoring case), as
 * one types a name in part, and an item with `/` (`src/main.rs`, `cf/d`) so matches the last components of its path
 * below the root, one part each; files under `.git` are none of the root's. Shorter names come first. The search of text
 * reads each file below the root line by line and sends the matches of the query (literal or a regular expression),
 * at most [limit], then that it completed; while the caller keeps [control] open, each Refresh searches again and sends
 * the matches gone and the new ones. Then it closes [results].
 */
internal class InProcessFindApi(private val roots: Flow<List<ProjectRoot>>) : FindApi {
  override suspend fun findFile(projectId: ProjectRootId, query: List<String>, offset: Int, limit: Int): FindFileResult {
    val root = roots.mapNotNull { list -> list.firstOrNull { it.id == projectId } }.first().path
    fun matches(name: String, item: String): Boolean {
      var at = 0
      return item.all { c -> name.indexOf(c, at, ignoreCase = true).also { at = it + 1 } >= 0 }
    }
    val found = withContext(Dispatchers.IO) {
      Files.walk(root.toNio()).use { paths -> paths.filter { Files.isRegularFile(it) }.toList() }
    }.map { ProtocolPath.fromNioPath(it) }
      .filter { path ->
        val components = path.components.drop(root.components.size)
        ".git" !in components && query.all { item ->
          val parts = item.split('/')
          parts.size <= components.size && parts.zip(components.takeLast(parts.size)).all { (part, component) -> matches(component, part) }
        }
      }
      .sortedWith(compareBy({ it.name.length }, { it.components.size }, { it.toString() }))
    return FindFileResult(found.drop(offset).take(limit), found.size)
  }

  override suspend fun findText(projectRoot: ProtocolPath, query: String, opts: TextSearchOpts, limit: Int,
                                results: SendChannel<TextSearchItem>, control: ReceiveChannel<TextSearchControl>) {
    // a regular expression that does not compile (one still being typed) finds nothing, as in the open documents
    val pattern = runCatching { textPattern(query, opts.regex, opts.wholeWord, opts.caseSensitive) }.getOrNull()
    val dir = opts.pathToPrefix ?: projectRoot
    // a mask matches a file name in any case, as it matches the names of the open documents
    val masks = opts.masks.map { FileSystems.getDefault().getPathMatcher("glob:${it.lowercase()}") }
    // the matches of the files as they are now, each sent to [found] as it is found
    suspend fun search(found: suspend (TextMatch) -> Unit): List<TextMatch> {
      if (pattern == null) return emptyList()
      // a folder that does not exist (one typed into In folder) holds no files
      val files = withContext(Dispatchers.IO) {
        if (Files.notExists(dir.toNio())) emptyList()
        else Files.walk(dir.toNio()).use { paths -> paths.filter { Files.isRegularFile(it) }.toList() }
      }.filter { file -> masks.isEmpty() || masks.any { it.matches(Path.of(file.fileName.toString().lowercase())) } }
      val matches = ArrayList<TextMatch>()
      search@ for (file in files) {
        val path = ProtocolPath.fromNioPath(file)
        if (".git" in path.components.drop(dir.components.size) || opts.excluded.any { path.startsWith(it) }) continue
        val lines = withContext(Dispatchers.IO) { runCatching { Files.readAllLines(file) }.getOrNull() } ?: continue
        var lineOffsetInBytes = 0L
        for ((index, line) in lines.withIndex()) {
          for (match in pattern.findAll(line)) {
            if (matches.size >= limit) break@search
            val start = match.range.first
            val end = match.range.last + 1
            matches += TextMatch(path, line, index.toLong(), lineOffsetInBytes, start, end, start, end,
                                 line.codePointCount(0, start), line.codePointCount(0, end)).also { found(it) }
          }
          lineOffsetInBytes += line.toByteArray().size + 1
        }
      }
      return matches
    }
    results.send(TextSearchItem.SearchStarted)
    var found = search { results.send(TextSearchItem.Add(it)) }
    results.send(TextSearchItem.SearchComplete)
    // while the caller keeps [control] open, a Refresh searches again and sends the matches gone and the new ones
    for (refresh in control) {
      results.send(TextSearchItem.SearchStarted)
      val now = search {}
      (found - now.toSet()).forEach { results.send(TextSearchItem.Delete(it)) }
      (now - found.toSet()).forEach { results.send(TextSearchItem.Add(it)) }
      found = now
      results.send(TextSearchItem.SearchComplete)
    }
    results.close()
  }
}
