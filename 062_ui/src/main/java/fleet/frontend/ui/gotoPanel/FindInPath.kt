/*
 * Searches and replaces text across the workspace and feeds the results to the goto panel.
 * findEverywhere and the two replace paths first handle open documents in memory, then send the
 * query to each workspace root's host service, leaving out files already covered by an open
 * document. Results become FindInPathItem values that later drive short file labels, tooltips and
 * editor navigation. Further helpers turn a query's path and comma-separated mask into search
 * options, filter open documents, resolve the default folder from the selection and build the
 * search field's placeholder.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.intellij.filename.UniqueNameBuilder
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.TextMatch
import fleet.api.TextReplaceAllOpts
import fleet.api.TextReplaceOpts
import fleet.api.TextReplaceProgress
import fleet.api.TextSearchItem
import fleet.api.TextSearchOpts
import fleet.api.fileAttributesOrNull
import fleet.api.findText
import fleet.api.location
import fleet.api.maybeEmptyRelativePath
import fleet.api.name
import fleet.api.parent
import fleet.api.resolveChild
import fleet.common.document.DocumentEntity
import fleet.common.document.documentCodeProfile
import fleet.common.document.documentFileEntity
import fleet.common.document.editors
import fleet.common.document.isDirty
import fleet.common.document.isScratch
import fleet.common.document.lookupDocument
import fleet.common.document.openTextDocument
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.common.util.getFileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.actions.reportedActions
import fleet.frontend.document.findDocumentApi
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.editor.processOccurrences
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.NavigationRange
import fleet.frontend.navigation.retainDocument
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.navigation.update
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchViewKeys
import fleet.frontend.places.toTextMatch
import fleet.frontend.ui.PathPresentationOptions
import fleet.frontend.ui.layout.closeDialogAction
import fleet.frontend.ui.relativeSegmentsTo
import fleet.frontend.ui.withPathTooltip
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.waitForNotNull
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.toList
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.ExtractedFromAliasSet
import elnovia.model.performAction
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.textInput
import elnovia.ui.components.triggerToChord
import elnovia.ui.components.triggerToShortcut

/**
 * Also used as one of the aliases of findInFilesAction below.
 */
const val FindInPathProviderName: String = "Text Search"
/**
 * Opens the goto panel with only the find-in-path provider and is bound to
 * CommonTrigger.FindInPath.
 */
val findInFilesAction: Action = showGotoProviderAction(actionId = FindInPathActionIds.FindInfiles.id,
                                                       title = "Find in Files…",
                                                       listOf(BaseProviderIDs.findInPath),
                                                       trigger = CommonTrigger.FindInPath,
                                                       aliases = listOf(FindInPathProviderName,
                                                                            "Search"),
                                                       tags = listOf(SUPERVISOR_TAG))

/**
 * Same panel as findInFilesAction, but it also passes FindInPathProvider.replaceFactoryID next to
 * the find-in-path provider id.
 */
val replaceInFilesAction: Action = showGotoProviderAction(actionId = FindInPathActionIds.ReplaceInFiles.id,
                                                          title = "Replace in Files…",
                                                          listOf(BaseProviderIDs.findInPath,
                                                                 FindInPathProvider.replaceFactoryID),
                                                          trigger = CommonTrigger.ReplaceInPath,
                                                          aliases = listOf("Text Replace"),
                                                          tags = listOf(SUPERVISOR_TAG))


/**
 * Closes the current dialog before opening a new search view. The query fields, replacement and
 * mode are handed over by putting them into the action context under SearchViewKeys.
 */
internal fun openInSearchView(actionContext: ActionContext, query: TextSearchQuery, replacement: String?, mode: SearchMode) {
  performAction(actionContext, closeDialogAction)
  performAction(
    actionContext
      .put(SearchViewKeys.text, query.text)
      .put(SearchViewKeys.replacement, replacement)
      .put(SearchViewKeys.caseSensitive, query.caseSensitive)
      .put(SearchViewKeys.words, query.words)
      .put(SearchViewKeys.regex, query.regex)
      .put(SearchViewKeys.mode, mode)
      .put(SearchViewKeys.path, query.path)
      .put(SearchViewKeys.mask, query.mask),
    ExtractedFromAliasSet.NewSearchView.id
  )
}

/**
 * Results are compared against query.limit, so there is more only when at least one item past the
 * limit was collected. With limit 100, 101 items give true and 100 give false.
 */
val FindInPathResults.hasMore: Boolean
  get() {
    return found.size > query.limit
  }

/**
 * Only text, words, regex and case sensitivity are compared, so a change to just the path or the
 * mask returns false.
 */
internal fun TextSearchState.optionsAreDifferentFrom(query: TextSearchQuery): Boolean {
  return this.query != query.text || this.words != query.words || this.regex != query.regex || this.caseSensitive != query.caseSensitive
}

// Builds short paths that tell apart the result files sharing the same file name.
// Files whose name is unique among the results get no entry.
internal fun buildShortUnambiguousPaths(result: FindInPathResults): Map<FileDescriptor, String> = buildMap {
  // a single file can have multiple results, so each file is taken once before grouping by name
  result.found.distinctBy { it.match.fileDescriptor }
    .groupBy { it.presentation.fileName }
    .values
    .forEach { group ->
      if (group.size > 1) {
        // The builder gets an empty root and "/" as the separator, so every path string below must
        // use '/' between segments.
        val nameBuilder = UniqueNameBuilder<FileDescriptor>("", "/")
        // The path comes from the file address segments when the descriptor has one. Otherwise it
        // is relativeFilePath + "/" + fileName.
        val fileDescriptorToPathString = group.associate { item ->
          val pathString = getFileAddress(item.match.fileDescriptor)?.path?.joinToString('/')
                           ?: (item.presentation.relativeFilePath + "/" + item.presentation.fileName)
          item.match.fileDescriptor to pathString
        }
        // Every path of the group is added before any short path is asked for, because a short
        // path depends on all the other paths it must be told apart from.
        fileDescriptorToPathString.forEach { (fileDescriptor, pathString) -> nameBuilder.addPath(fileDescriptor, pathString) }
        fileDescriptorToPathString.forEach { (fileDescriptor, _) -> put(fileDescriptor, nameBuilder.getShortPath(fileDescriptor)) }
      }
    }
}

/**
 * Only an Erred progress produces a notification, with the text "<path>: <error>". Every other
 * progress value is ignored. The notification is created inside a change block, using its scope.
 */
suspend fun maybeReportError(progress: TextReplaceProgress) {
  if (progress is TextReplaceProgress.Erred) {
    change {
      createErrorNotification(
        this,
        text = progress.path.toString() + ": " + progress.error,
        title = "Replacement failed"
      )
    }
  }
}

/**
 * Turns a host search match into a result item for the file at m.path on hostId. relativeFilePath
 * holds the parent folders relative to the root, so root /ws and match /ws/src/a/Main.kt give
 * "src/a". requiresOffsetsPatching is set, so toNavigationParams builds the UTF-16 corrected range
 * for these items.
 */
fun findInPathItemFromTextMatch(m: TextMatch, hostId: HostId, root: FileAddress?): FindInPathItem =
  FindInPathItem(root,
                 FindInPathItem.Match(
                   fileDescriptor = FileDescriptor.Address(FileAddress(hostId, m.path)),
                   lineStartOffset = m.absoluteOffsetInBytes,
                   linePreview = m.linePreview,
                   linePreviewMatchStart = m.previewStart,
                   linePreviewMatchEnd = m.previewEnd,
                   lineMatchStart = m.start,
                   lineMatchEnd = m.end,
                   lineNumber = m.lineNumber,
                   ucpStart = m.ucpStart,
                   ucpEnd = m.ucpEnd,
                 ),
                 FindInPathItem.Presentation(fileName = m.path.name,
                                             relativeFilePath = root?.path?.let { m.path.relativeSegmentsTo(it).dropLast(1).joinToString(separator = "/") } ?: m.path.joinToString(),
                                             requiresOffsetsPatching = true))

/**
 * With several workspace roots and a relative query path, treats the first path segment as a root folder name:
 * keeps only the roots whose path ends with it and makes the query path relative to them.
 */
fun suitableSharedWorkspaceRoots(query: TextSearchQuery, workspaceRoots: Set<SharedWorkspaceRootEntity>)
  : Pair<TextSearchQuery, Set<SharedWorkspaceRootEntity>> {
  val project = workspaceRoots
  return if (project.size > 1 && query.path.isNotBlank() && !ProtocolPath.isAbsolutePath(query.path, Os.local())) {
    // Extract a potential root folder name from the path
    val pathList = query.path.split('/', limit = 2)
    val rootFolderName = pathList.first()
    val actualPath = pathList.drop(1).firstOrNull() ?: ""
    // Keep the shared workspace roots that match the root folder name
    val sharedWorkspaceRoots = project.filter { it.dirAddress.path.endsWith(rootFolderName) }.toSet()
    query.copy(path = actualPath) to sharedWorkspaceRoots
  }
  else {
    // Used when there is a single root, a blank path or an absolute path: the query and roots are
    // returned as they are.
    query to project
  }
}

/**
 * An empty query text yields no results. Roots are searched with flatMapMerge, so matches from
 * different roots arrive interleaved, and each root is searched by its own host's service.
 */
private fun findInRoots(query: TextSearchQuery, excluded: List<FileAddress>): Flow<FindInPathItem> {
  if (query.text.isEmpty()) {
    return emptyFlow()
  }
  val (suitableQuery, workspaceRoots) = suitableSharedWorkspaceRoots(query, SharedWorkspaceRootEntity.all())
  return workspaceRoots.asFlow().filter { ws ->
    // an absolute query path restricts the search to the roots containing it
    val os = ws.dirAddress.path.os
    // A relative query path passes every root. An absolute one such as /ws/app/src keeps root
    // /ws/app and drops /ws/lib.
    !ProtocolPath.isAbsolutePath(suitableQuery.path, os) || ProtocolPath.of(suitableQuery.path, os).startsWith(ws.dirAddress.path)
  }.flatMapMerge { ws ->
    val root = ws.dirAddress
    // Suspends until a search service is registered for the root's host, instead of failing.
    val sfs = waitForNotNull { SearchAndReplace.lookup(root.hostId) }
    sfs.find
      .findText(dir = root.path,
                query = suitableQuery.text,
                opts = suitableQuery.makeTextSearchOpts(root.path, excluded.mapNotNull { w -> w.path.takeIf { w.hostId == root.hostId } }),
                suitableQuery.limit)
      .results
      .consumeAsFlow()
      .takeWhile { result -> result.isSessionResult() }
      .mapNotNull { result -> (result as? TextSearchItem.Add)?.textMatch?.let { findInPathItemFromTextMatch(it, root.hostId, root) } }
  }
}

/**
 * Scans the in-memory text of each given document one after another. The workspace directories are
 * read once, when the flow is created, and are shared by every occurrence emitted.
 */
private fun findInDocuments(query: TextSearchQuery, openDocuments: Set<DocumentEntity>): Flow<FindInPathItem> {
  if (query.text.isEmpty()) {
    return emptyFlow()
  }

  val workspaceDirs = SharedWorkspaceRootEntity.all().map { x -> x.dirAddress }

  return flow {
    openDocuments.forEach {
      it.text.processOccurrences(query) { occurrence -> emitOccurrence(workspaceDirs, it, occurrence) }
    }
  }
}

/**
 * Open documents are searched first, and their file addresses are then excluded from the root
 * search. A file open in an editor is therefore reported from its current text and not again from
 * disk. A null hostId takes documents from every host.
 */
fun findEverywhere(query: TextSearchQuery): Flow<FindInPathItem> = flow {
  val openDocuments: Set<DocumentEntity> = listOpenDocuments(hostId = null, query.path, query.mask).toSet()
  emitAll(findInDocuments(query, openDocuments))
  emitAll(findInRoots(query, excluded = openDocuments.mapNotNull { it.documentFileEntity?.fileAddress }))
}

/**
 * Builds the options for a host text search. The mask " *.kt, ,*.java" becomes the masks ["*.kt",
 * "*.java"].
 */
fun TextSearchQuery.makeTextSearchOpts(projectRoot: ProtocolPath, excluded: List<ProtocolPath> = emptyList()): TextSearchOpts {
  val masks = mask.split(",").map { it.trim() }.filter { it.isNotEmpty() }

  // An absolute path is used as is, a blank path applies no prefix, and a relative path is
  // resolved under the root, so root /ws and "src" give /ws/src.
  val pathToPrefix = if (ProtocolPath.isAbsolutePath(path, projectRoot.os)) {
    ProtocolPath.of(path, projectRoot.os)
  }
  else if (path.isBlank()) {
    null
  }
  else {
    projectRoot.resolveChild(path)
  }
  return TextSearchOpts(regex = regex,
                        wholeWord = words,
                        caseSensitive = caseSensitive,
                        pathToPrefix = pathToPrefix,
                        masks = masks,
                        excluded = excluded)
}

/**
 * Returns sequence of open documents matching the given directory, path and mask.
 */
fun listOpenDocuments(roots: Set<SharedWorkspaceRootEntity>, hostId: HostId?, path: String, mask: String): Sequence<DocumentEntity> {
  // a mask may list several, separated by commas, as the search of files takes it (makeTextSearchOpts)
  val maskRegex = mask.split(",").mapNotNull(::maskToRegex).takeIf { it.isNotEmpty() }?.let { r -> Regex(r.joinToString("|") { it.pattern }) }
  // When hostId is given, only roots on that host count.
  val workspaceDirs = roots.asSequence().map { w -> w.dirAddress }.filter { hostId == null || it.hostId == hostId }.toList()

  // Scratch documents with an open editor are kept whatever the path and mask are.
  return DocumentEntity.all().asSequence().filter {
    it.satisfiesQueryConstraints(workspaceDirs, maskRegex, path) || (it.editors.isNotEmpty() && it.isScratch)
  }
}

/**
 * Returns sequence of open documents matching the given directory, path and mask.
 */
fun listOpenDocuments(hostId: HostId?, path: String, mask: String): Sequence<DocumentEntity> {
  // Uses every shared workspace root.
  return listOpenDocuments(SharedWorkspaceRootEntity.all(), hostId, path, mask)
}

/**
 * Decides whether an open document fits the query's folder, file mask and searchable state.
 */
fun DocumentEntity.satisfiesQueryConstraints(workspaceDirs: List<FileAddress>, maskRegex: Regex?, path: String): Boolean {
  // The path is tried as an absolute Windows path, then as an absolute Linux path. A relative path
  // is resolved under the single root, or, with several roots, under each root's parent, because
  // it is expected to start with a root folder name. Roots /w/app and /w/lib with "app/src" both
  // give /w/app/src.
  val prefixDirs = when {
    path.isBlank() -> {
      emptyList()
    }
    ProtocolPath.isAbsolutePath(path, Os.Windows) -> {
      listOfNotNull(ProtocolPath.ofOrNull(path, Os.Windows))
    }
    ProtocolPath.isAbsolutePath(path, Os.Linux) -> {
      listOfNotNull(ProtocolPath.ofOrNull(path, Os.Linux))
    }
    workspaceDirs.size == 1 -> {
      listOf(workspaceDirs[0].resolveChild(path).path)
    }
    else -> { // multiple workspace roots and relative path entered
      workspaceDirs.mapNotNull { it.parent()?.resolveChild(path)?.path }
    }
  }
  // A blank path gives an empty prefix list, which belongs-to-any-dir treats as no restriction.
  return this.isSearchableDocument() && this.belongsToAnyDir(prefixDirs) && this.satisfiesMask(maskRegex)
}

/**
 * Matches that can't be turned into a TextMatch are dropped. Each root gets only the matches under
 * its own path, and roots with none produce nothing. A missing service for a root's host throws
 * IllegalStateException through checkNotNull.
 */
private fun replaceInRoots(query: TextSearchQuery, replacement: String, matches: List<FindInPathItem.Match>): Flow<TextReplaceProgress> {
  if (query.text.isEmpty()) {
    return emptyFlow()
  }
  val textMatches = matches.mapNotNull { it.toTextMatch() }
  return SharedWorkspaceRootEntity.all().asFlow().flatMapMerge { ws ->
    val root = ws.dirAddress
    val textReplaceApi = checkNotNull(SearchAndReplace.lookup(root.hostId)) { "Cannot find TextReplaceApi for $root" }.replace
    textMatches.filter { it.path.startsWith(root.path) }.ifEmpty { return@flatMapMerge emptyFlow() }.let { marks ->
      textReplaceApi.replace(query.text, replacement, marks, TextReplaceOpts(regex = query.regex, caseSensitive = query.caseSensitive))
    }
  }
}

/**
 * Replaces the chosen matches inside open documents through their editors and reports one step per
 * replaced match.
 */
private fun replaceInDocuments(query: TextSearchQuery,
                               replacement: String,
                               matches: List<FindInPathItem.Match>,
                               openDocuments: List<DocumentEntity>): Flow<TextReplaceProgress> {
  if (query.text.isEmpty()) {
    return emptyFlow()
  }
  return flow {
    openDocuments
      .forEach { document ->
        val documentFileAddress = document.documentFileEntity?.fileAddress
        // A match belongs to the document when its Document descriptor carries this document's
        // uid, or its Address descriptor equals the document's file address.
        val matchesInDocument = matches.filter { match ->
          match.fileDescriptor.let {
            when (it) {
              is FileDescriptor.Document -> document.uid == it.documentId
              is FileDescriptor.Address -> documentFileAddress == it.fileAddress
            }
          }
        }
        // One Progressed(1) is emitted per match, and only when replaceMatches reports success. A
        // document without a live editor emits nothing.
        if (document.replaceMatches(matchesInDocument, replacement, query)) {
          emitAll(matchesInDocument.map { TextReplaceProgress.Progressed(1) }.asFlow())
        }
      }
  }
}

/**
 * Open documents are edited first. Only matches whose file path is not one of theirs go to the
 * host services, so no file is edited twice. The comparison uses the path alone, not the host.
 */
fun replaceEverywhere(query: TextSearchQuery, replacement: String, matches: List<FindInPathItem.Match>): Flow<TextReplaceProgress> {
  return flow {
    val openDocuments = listOpenDocuments(hostId = null, query.path, query.mask).toList()
    val filesToExclude = openDocuments.asSequence()
      .mapNotNull { it.documentFileEntity?.fileAddress?.path }
      .toHashSet()
    emitAll(replaceInDocuments(query, replacement, matches, openDocuments))
    emitAll(replaceInRoots(query, replacement, matches.filterNot { m -> getFileAddress(m.fileDescriptor)?.path?.let { filesToExclude.contains(it) } == true }))
  }
}

/**
 * Every occurrence is collected before any document is edited, then grouped per file so each
 * document is opened once. channelFlow is needed because progress is sent from inside the body
 * given to openTextDocument, which runs with its own CoroutineScope.
 */
private suspend fun replaceAllInDocuments(query: TextSearchQuery, replacement: String, openDocuments: Set<DocumentEntity>): Flow<TextReplaceProgress> {
  if (query.text.isEmpty()) {
    return emptyFlow()
  }
  val matches = findInDocuments(query, openDocuments).toList().groupBy { item -> item.match.fileDescriptor }
  return channelFlow {
    for ((descriptor, documentMatches) in matches) {
      if (documentMatches.isNotEmpty()) {
        openTextDocument(descriptor) { document ->
          if (document.replaceMatches(documentMatches.map { it.match }, replacement, query)) {
            documentMatches.forEach { send(TextReplaceProgress.Progressed(1)) }
          }
        }
      }
    }
  }
}

/**
 * Runs [body] on the document behind [fileDescriptor], opening it by its file address when it isn't open.
 * @return null if the document can't be reached
 */
private suspend fun <T> openTextDocument(fileDescriptor: FileDescriptor, body: suspend CoroutineScope.(DocumentEntity) -> T): T? {
  // A Document descriptor first tries the open document. If that lookup gives null, the document
  // is opened by fallbackFileAddress when one exists, and otherwise the result is null.
  return when (fileDescriptor) {
    is FileDescriptor.Document -> {
      fileDescriptor.lookupDocument()?.let { doc -> retainDocument(doc, body) }
      ?: fileDescriptor.fallbackFileAddress?.let { fallbackFileAddress ->
        openTextDocument(findDocumentApi(fallbackFileAddress), fallbackFileAddress, body)
      }
    }
    is FileDescriptor.Address -> {
      // The document is opened through the document API found for that address.
      openTextDocument(findDocumentApi(fileDescriptor.fileAddress), fileDescriptor.fileAddress, body)
    }
  }
}

/**
 * Helper function for the replace
 * @return true if the document was found open and successfully replaced in the editor
 */
internal suspend fun DocumentEntity.replaceMatches(matches: List<FindInPathItem.Match>, replacement: String, query: TextSearchQuery): Boolean {
  // Runs in one change transaction. It returns false when the document entity no longer exists or
  // has no editor that still exists. Otherwise it applies every match through the first live
  // editor.
  return change {
    if (!this@replaceMatches.exists()) {
      return@change false
    }
    val editor = this@replaceMatches.editors.firstOrNull { entity -> entity.exists() }
                 ?: return@change false

    editor.mutateNoCommand(this) {
      this.updateMatches(matches, this@replaceMatches, replacement, query)
    }
    return@change true
  }
}

/**
 * Replaces every occurrence under the matching roots through each host's replace service, skipping
 * the excluded open files.
 */
private fun replaceAllInRoots(query: TextSearchQuery, replacement: String, excluded: List<FileAddress>): Flow<TextReplaceProgress> {
  if (query.text.isEmpty()) {
    return emptyFlow()
  }
  // The query from this destructuring shadows the parameter, so every query.path below is the
  // adjusted path.
  val (query, workspaceRoots) = suitableSharedWorkspaceRoots(query, SharedWorkspaceRootEntity.all())
  // Roots are chosen as in findInRoots: a relative path passes every root, and an absolute one
  // keeps only the roots that contain it.
  return workspaceRoots.asFlow().filter { ws ->
    // an absolute query path restricts the replacement to the roots containing it
    val os = ws.dirAddress.path.os
    !ProtocolPath.isAbsolutePath(query.path, os) || ProtocolPath.of(query.path, os).startsWith(ws.dirAddress.path)
  }.flatMapMerge { ws ->
    val root = ws.dirAddress
    // Throws IllegalStateException when no service is registered for the root's host.
    val textReplaceApi = checkNotNull(SearchAndReplace.lookup(root.hostId)) { "Cannot find TextReplaceApi for $root" }.replace
    textReplaceApi.replaceAll(root.path,
                              query.text,
                              replacement,
                              TextReplaceAllOpts(
      regex = query.regex,
      wholeWord = query.words,
      caseSensitive = query.caseSensitive,
      pathToPrefix = if (ProtocolPath.isAbsolutePath(query.path, root.path.os)) {
        ProtocolPath.of(query.path, root.path.os)
      }
      else if (query.path.isNotBlank()) {
        root.path.resolveChild(query.path)
      }
      else {
        null
      },
      masks = query.mask.split(",").map { it.trim() }.filter { it.isNotEmpty() },
      excluded = excluded.mapNotNull { w -> w.path.takeIf { w.hostId == root.hostId } }))
  }
}

/**
 * Open documents are replaced in memory first, and their file addresses are then excluded from the
 * host-side replace-all.
 */
fun replaceAllEverywhere(query: TextSearchQuery, replacement: String): Flow<TextReplaceProgress> {
  return flow {
    val openDocuments: Set<DocumentEntity> = listOpenDocuments(hostId = null, query.path, query.mask).toSet()
    emitAll(replaceAllInDocuments(query, replacement, openDocuments))
    emitAll(replaceAllInRoots(query, replacement, excluded = openDocuments.mapNotNull { it.documentFileEntity?.fileAddress }))
  }
}

/**
 * Offsets are absolute: the line start plus the match bounds, so a line start of 120 and a match
 * of 4..9 give 124..129. Items that need patching also pass the line number and line start for the
 * UTF-16 corrected range.
 */
internal fun FindInPathItem.toNavigationParams(isPreview: Boolean): NavigationParameters {
  val range = if (this.presentation.requiresOffsetsPatching) {
    NavigationRange.OffsetsWithUTF16Correction(match.lineStartOffset + match.lineMatchStart,
                                               match.lineStartOffset + match.lineMatchEnd,
                                               match.lineNumber,
                                               match.lineStartOffset)
  }
  else {
    NavigationRange.Offsets(match.lineStartOffset + match.lineMatchStart,
                            match.lineStartOffset + match.lineMatchEnd)
  }
  // The range goes to toNavigationParams only for a preview, but it is set on
  // EditorNavigationParameters.range in both cases.
  return match.fileDescriptor.toNavigationParams(range = if (isPreview) {
                                                   range
                                                 }
                                                 else {
                                                   null
                                                 }).update {
    set(EditorNavigationParameters.range, range)
  }
}

@Composable
internal fun ElnoviaContext.SearchResultItem(item: FindInPathItem, shortNames: Map<FileDescriptor, String>, opts: ListItemOpts) {
  // The tooltip shows the file path relative to its workspace root, or relativeFilePath when the
  // descriptor has no file address.
  gotoPanelListCell(opts) { colors ->
    withPathTooltip(
      fileAddress = getFileAddress(item.match.fileDescriptor),
      workspaceRoot = item.workspaceRoot,
      fallbackTooltip = item.presentation.relativeFilePath,
      presentationOptions = PathPresentationOptions.WorkspaceRootRelative
    )
    {
      // searchResultTooltip returns a composable, which is invoked right away with the short
      // names.
      searchResultTooltip(item, colors, shortNames)()
    }
  }
}

@Suppress("SameParameterValue")
internal fun String.replaceIn(oldChar: Char, newChar: Char, start: Int, end: Int) = buildString {
  this.append(this@replaceIn, 0, start)
  this.append(this@replaceIn.substring(start, end).replace(oldChar, newChar))
  this.append(this@replaceIn, end, this@replaceIn.length)
}

/** Search only in explicitly set path or currently selected folder with a provided folder name to avoid name clashes */
internal suspend fun resolveQueryPath(actionContext: ActionContext): String? {
  // An explicit path in the context always wins. Otherwise the path comes from the selected files.
  return actionContext.get(SearchViewKeys.path) ?: run {
    val selectedWorkspaceFiles = actionContext.get(FleetDataKeys.files)?.map { it.fileAddress }

    if (selectedWorkspaceFiles == null || selectedWorkspaceFiles.size != 1) {
      // support only single selection
      return@run null
    }

    val selectedPathFileAddress = selectedWorkspaceFiles.single()

    val fs = selectedPathFileAddress.let(::fsService) ?: return@run null
    val attribs = fs.fileAttributesOrNull(selectedPathFileAddress.path)
    if (attribs?.isDirectory != true) {
      // support only folder selection
      return@run null
    }

    val workspaceRoots = SharedWorkspaceRootEntity.all().map { it.dirAddress }
    // Gives the workspace root and the folder's segments relative to it, or null, which ends the
    // lookup.
    val pathWithPrefix = selectedPathFileAddress.maybeEmptyRelativePath(workspaceRoots) ?: return@run null
    val (rootDir, relPath) = pathWithPrefix
    // An empty relPath means the selected folder is a root itself. With several roots its name is
    // returned, which suitableSharedWorkspaceRoots then treats as a root folder name.
    if (workspaceRoots.size > 1 && relPath.isEmpty()) {
      // multiple folders without root prefix -- find the group
      rootDir.name
    }
    else {
      // With a single root, selecting the root gives an empty string, which makes the search
      // unrestricted.
      relPath.joinToString("/")
    }
  }
}

/**
 * Only the first option keeps its verb. Case, words and regex together give "Match case, words,
 * and regex". Case and regex give "Match case and regex". When no option is set, the text falls
 * back to a hint naming the chord for the previous history item.
 */
fun ReadScope.textSearchQueryPlaceholder(caseSensitive: Boolean, words: Boolean, regex: Boolean): String {
  data class Option(val verb: String, val noun: String)

  val options = buildList {
    if (caseSensitive) {
      add(Option("Match", "case"))
    }
    if (words) {
      add(Option("Match", "words"))
    }
    if (regex) {
      add(Option("Use", "regex"))
    }
  }

  return buildString {
    for ((i, option) in options.withIndex()) {
      when {
        isEmpty() ->
          append(option.verb + " " + option.noun)

        options.size > 2 && i == options.size - 1 ->
          append(", and " + option.noun)

        i == options.size - 1 ->
          append(" and " + option.noun)

        else ->
          append(", " + option.noun)
      }
    }
  }.takeIf { it.isNotEmpty() }
         ?: ("Search. Use " + triggerToChord(CommonTrigger.GotoPrevHistoryItem)?.presentableText() + " for history.")
}

/**
 * Component to provide folder and file mask filtering inputs
 */
@Composable
internal fun ElnoviaContext.Filters(
  path: TextInputModel,
  mask: TextInputModel,
  textInputStyle: TextInputStyle,
  modifier: Modifier = Modifier,
  confirmFileDialog: suspend (FileAddress) -> Unit
) {
  // The folder field takes three times the width of the mask field. Only the folder model's
  // onConfirm is replaced, with onPathChanged wrapping confirmFileDialog. The mask model is passed
  // unchanged.
  Row(modifier, horizontalArrangement = Arrangement.spacedBy(gotoPanelInternalSpacing)) {
    textInput(model = path.copy(onConfirm = onPathChanged(path = path, confirmFileDialog = confirmFileDialog)), modifier = Modifier.weight(3.0f), placeholder = "In folder", style = textInputStyle)
    textInput(model = mask, modifier = Modifier.weight(1.0f), placeholder = "File mask: *.*", style = textInputStyle)
  }
}

/**
 * The mask is trimmed and lower-cased. An empty mask gives null, meaning no mask filter.
 * Characters from the escape class are escaped, then ? matches any one character and * any run of
 * characters. The regex is anchored to the whole name, so "*.KT" becomes ^.*\.kt$.
 */
fun maskToRegex(mask: String): Regex? {
  val mask = mask.trim().lowercase(Locale.ROOT)

  if (mask.isEmpty()) {
    return null
  }

  val escapeCharacters = Regex("[\\[\\](){}.^\$|+]")
  val escapeTemplate = "\\\\\$0"

  return (escapeCharacters
    .replace(mask, escapeTemplate)
    .replace("?", ".")
    .replace("*", ".*")
    .let { Regex("^$it\$") })
}

/**
 * Reports the find-in-path action ids through reportedActions.
 */
fun ContributionScope.registerFindInPathActionIds() {
  reportedActions { findInPathActionIds() }
}

/**
 * A document is searchable when it has an editor or its file is dirty, and its code profile
 * location is not imaginary. A missing profile or location counts as not imaginary.
 */
private fun DocumentEntity.isSearchableDocument() = (editors.isNotEmpty() || documentFileEntity?.isDirty == true) && documentCodeProfile?.location?.imaginary != true

/**
 * An empty prefix list accepts every document. Otherwise a document without a file address is
 * rejected, and the others must lie under one of the prefixes.
 */
private fun DocumentEntity.belongsToAnyDir(prefixDirs: List<ProtocolPath>) = prefixDirs.isEmpty() || (documentFileEntity?.fileAddress?.path?.let { docPath -> prefixDirs.any { docPath.startsWith(it) } } == true)

// the mask regex is built from a lower-cased mask, so the name is compared lower-cased too
private fun DocumentEntity.satisfiesMask(maskRegex: Regex?) =
  maskRegex?.let { regex -> regex.matches(documentFileEntity?.fileAddress?.name?.lowercase(Locale.ROOT) ?: return@let false) } ?: true
