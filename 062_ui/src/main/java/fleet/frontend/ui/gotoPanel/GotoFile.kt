/*
 * Feeds the Go to File panel. searchFiles splits the typed text into a file query and an optional
 * trailing line number. It searches every workspace root's path index through getWorkspaceFiles
 * and fileFiles, adds recent files, and emits a single GotoFileResult. fileList turns that result
 * into one list with "Recent" and "Found" groups, leaving out found files already listed among the
 * recents. Each row is drawn by fileListCell, which uses matchingFragments to highlight the
 * matched characters in both the name and the path. createFilePlace and the location helpers turn
 * a chosen entry into a place that can be opened.
 */
package fleet.frontend.ui.gotoPanel

import andel.text.TextRange
import andel.text.intersect
import andel.text.isNotEmpty
import andel.text.shift

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.ProtocolPath
import fleet.api.SourcePosition
import fleet.api.parent
import fleet.api.relativeSegmentsTo
import fleet.common.FindService
import fleet.common.document.DocumentEntity
import fleet.common.fs.RelativePath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.places.PlaceEntity
import fleet.common.places.createPlace
import fleet.common.topology.servingHostId
import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatchingFragments
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.VcsStatus
import fleet.frontend.vcsStatus
import fleet.frontend.isLocalFileAddress
import fleet.frontend.statusColor
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.util.ServiceInProject
import fleet.kernel.byUidOrNull
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.util.async.catching
import fleet.util.logging.KLogger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.memo
import elnovia.scope
import elnovia.model.FleetActionIds
import elnovia.model.ThemeKey
import elnovia.ui.withModifier
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListModel
import elnovia.ui.core.boundary

/**
 * Only searchFiles uses this logger, to report a failed workspace search.
 */
private val logger: KLogger by lazy(GotoFileLoggerClosure2)

val showGotoFilePanelAction = showGotoProviderAction(
  actionId = FleetActionIds.ShowGotoFilePanel.id,
  title = "Go to File…",
  providerIds = listOf(BaseProviderIDs.gotoEverywhere, BaseProviderIDs.gotoFile),
  tags = listOf(SUPERVISOR_TAG)
)

/**
 * Uses the same provider ids as the Go to File action and differs only by its customCodeProvider.
 */
val showRecentFilesPanelAction = showGotoProviderAction(
  actionId = FleetActionIds.ShowRecentFilesPanel.id,
  title = "Go to Recent File…",
  providerIds = listOf(BaseProviderIDs.gotoEverywhere, BaseProviderIDs.gotoFile),
  tags = listOf(SUPERVISOR_TAG),
  customCodeProvider = GotoFileShowRecentFilesPanelActionClosure
)

val showSwitcherAction = showGotoProviderAction(
  actionId = FleetActionIds.ShowSwitcher.id,
  title = "Switch to Next File",
  aliases = listOf("Switch Files", "Switcher"),
  providerIds = listOf(BaseProviderIDs.switcher),
  customCodeProvider = GotoFileShowSwitcherActionClosure,
  tags = listOf(SUPERVISOR_TAG)
)

/**
 * Opens the same switcher provider as showSwitcherAction but with its own customCodeProvider.
 */
val showSwitcherActionBackward = showGotoProviderAction(
  actionId = FleetActionIds.ShowSwitcherBackward.id,
  title = "Switch to Previous File",
  providerIds = listOf(BaseProviderIDs.switcher),
  customCodeProvider = GotoFileShowSwitcherActionBackwardClosure,
  tags = listOf(SUPERVISOR_TAG)
)

/**
 * Returns null for a FileItem with a local address and for a Separator. A non-local FileItem
 * becomes a plain address, so its offset is ignored here, while a Document uses its own
 * location().
 */
fun ChangeScope.createFilePlace(item: GotoFileItem): PlaceEntity? {
  val location = when {
    item is GotoFileItem.FileItem && !isLocalFileAddress(item.fileAddress) -> {
      FileDescriptor.Address(fileAddress = item.fileAddress)
    }
    item is GotoFileItem.Document -> {
      item.location()
    }
    else -> null
  }
  return location?.let {
    createPlace(
      location = it,
      title = item.fileName(),
    )
  }
}

/**
 * If the document entity can no longer be found by uid, this yields null and fileListCell falls
 * back to the plain text icon.
 */
private fun GotoFileItem.icon(): ThemeKey<String>? {
  return when (this) {
    is GotoFileItem.Document -> (byUidOrNull(documentId) as DocumentEntity?)?.let { fileIcon(it) }
    is GotoFileItem.FileItem -> fileAddress.fileIcon()
    is GotoFileItem.Separator -> null
  }
}

/**
 * Throws on a Separator, so it may only be called for real file entries.
 */
private fun GotoFileItem.groupTitle(): String? {
  return when (this) {
    is GotoFileItem.FileItem -> groupTitle
    is GotoFileItem.Document -> groupTitle
    is GotoFileItem.Separator -> error("Unexpected item: $this")
  }
}

/**
 * Like groupTitle, this throws on a Separator. The returned copy carries the new title and nothing
 * else changes.
 */
fun GotoFileItem.withGroup(groupTitle: String?): GotoFileItem {
  return when(this) {
    is GotoFileItem.FileItem -> copy(groupTitle = groupTitle)
    is GotoFileItem.Document -> copy(groupTitle = groupTitle)
    is GotoFileItem.Separator -> error("Unexpected item: $this")
  }
}

fun GotoFileItem.Document.location(): Location = FileDescriptor.Document(documentId, null, null)

/**
 * The local copy of offset lets the null check smart-cast it. With an offset the result points at
 * that position, and without one it points at the whole file.
 */
fun GotoFileItem.FileItem.location(): Location {
  val offset = offset
  return if (offset != null) {
    SourcePosition(fileAddress, offset)
  }
  else {
    FileDescriptor.Address(fileAddress)
  }
}

@OptOutFromScopes
@Composable
internal fun FocusTargetScope.fileList(
  result: GotoFileResult,
  onRenderLastItem: (model: ListModel<*>, actions: ListActions<*>) -> Unit,
) {
  boundary {
    // Builds the list in a fixed order: recents first, with the first one labelled "Recent", then
    // a Separator only when both groups exist, then the found files, with the first one labelled
    // "Found".
    val list = mutableListOf<GotoFileItem>()
    val groupedRecents = result.recents

    if (groupedRecents.isNotEmpty()) {
      list.add(groupedRecents.first().withGroup("Recent"))
      list.addAll(groupedRecents.drop(1))
    }

    // Found files whose address already appears among the recents are dropped. For example,
    // recents [A, B] and found [B, C] give the list A(Recent), B, Separator, C(Found).
    val alreadyAdded = groupedRecents.map { it.fileAddress() }.toSet()
    val actualFound = result.found.filterNot { alreadyAdded.contains(it.fileAddress) }

    if (actualFound.isNotEmpty()) {
      val w = actualFound.first().copy(groupTitle = "Found")
      if (groupedRecents.isNotEmpty()) {
        list.add(GotoFileItem.Separator())
      }
      list.add(w)
      list.addAll(actualFound.drop(1))
    }

    // Nothing is drawn, not even the hint, only when the query is empty and both source lists are
    // empty.
    val isResultsEmpty = result.found.isEmpty() && result.recents.isEmpty() && result.query.isEmpty()
    if (isResultsEmpty) return@boundary

    val matcherToUse = result.matcherUsed

    if (actualFound.isEmpty() && groupedRecents.isEmpty()) {
      gotoPanelHintLabel("No files found")
    }
    else {
      scope(result.rawQuery) {
        // With an empty query and at least two leading FileItems, the first of which is visible,
        // the second entry's id is passed as idOfFirstElement. For recents [X, Y] that means Y; in
        // every other case it is null.
        val id = if (result.query.isEmpty() && list.size >= 2 && list.take(2).all { it is GotoFileItem.FileItem } && (list.firstOrNull()?.visible() == true)) {
          list[1].id
        }
        else {
          null
        }
        InnerListWithPreview(
          value = result.rawQuery,
          list = list,
          idOfFirstElement = id,
          onChange = GotoFileFileListClosure1x1x2,
          render = GotoFileFileListClosure1x1x3(matcherToUse),
          keyOf = GotoFileFileListClosure1x1x4,
          isSelectable = GotoFileFileListClosure1x1x5,
          onRenderLastItem = onRenderLastItem,
          onSelect = GotoFileFileListClosure1x1x6(result),
        )
      }
    }
  }
}

/**
 * Only FileItem recents are kept, so Document recents are dropped. Workspace hits already among
 * the recents are removed and the total is cut to limit. For example, limit 3, recents [A, B] and
 * workspace [B, C, D] give [A, B, C].
 */
suspend fun getRecentAndWorkspaceFiles(query: String, limit: Int): List<GotoFileItem.FileItem> {
  val recentFiles = getRecentFiles(GotoMatcher(query))
    .filterIsInstance<GotoFileItem.FileItem>()

  val alreadyAdded = recentFiles.mapTo(mutableSetOf()) { it.fileAddress }
  val actualFound = getWorkspaceFiles(query, limit).filterNot { alreadyAdded.contains(it.fileAddress) }

  return (recentFiles + actualFound).take(limit)
}

suspend fun getWorkspaceFiles(query: String, limit: Int): List<GotoFileItem.FileItem> {
  // Each root can contribute up to limit files, so the combined list can hold roots × limit
  // entries.
  val workspaceRoots = SharedWorkspaceRootEntity.all()
  return workspaceRoots.flatMap { projectRoot ->
    withEntities(projectRoot) {
      // Suspends until the "path_index" service for this root is available.
      val projectService = waitForNotNull(
        GotoFileGetWorkspaceFilesInvokeSuspendInlinedWaitServiceInProjectClosure2x1x1(projectRoot, "path_index")
      )
      val rootAddress = projectRoot.dirAddress
      val rootPath = rootAddress.path
      val queryItems = listOf(query)
      // An empty query skips the index search for this root entirely.
      val found = if (query.isEmpty()) {
        emptyList()
      }
      else {
        fileFiles(
          projectService = projectService,
          queryItems = queryItems,
          limit = limit,
          rootPath = rootPath,
          roots = workspaceRoots,
          rootAddress = rootAddress,
        )
      }
      found.take(limit)
    }
  }
}

@Composable
fun ElnoviaContext.fileListCell(
  gotoFileItem: GotoFileItem,
  opts: ListItemOpts,
  matcher: GotoMatcher,
  overrideIcon: ThemeKey<String>? = null,
) {
  // Entries without a file address are treated as unchanged, which decides the name colour below.
  val gitStatus = memo { gotoFileItem.fileAddress()?.vcsStatus ?: VcsStatus.Unchanged }

  val palette = popupItemCellColors(opts)

  val relativePath = gotoFileItem.relativePath()
  // The shown path prefers the relative path, then the full address path, then an empty string.
  val path = relativePath?.joinToString() ?: gotoFileItem.fileAddress()?.path?.joinToString() ?: ""

  // First tries matching on "name/path", then on "path/name". If neither matches, nothing is
  // highlighted.
  val (matchedFilenameOffsets, matchedPathOffsets) =
    matchingFragments(matcher.toMatcher(), gotoFileItem, path, true)
    ?: matchingFragments(matcher.toMatcher(), gotoFileItem, path, false)
    ?: emptyList<TextRange>() to emptyList()

  gotoPanelListCell(
    opts = opts,
  ) {
    Icon(overrideIcon ?: gotoFileItem.icon() ?: IconKeys.FileTypes.text, palette = palette.palette)

    Spacer(Modifier.width(4.dp))

    UiText(
      buildStringWithMatchingFragments(
        gotoFileItem.fileName(),
        matchedFilenameOffsets.map { range -> TextMatching.Range(range.start.toInt(), range.end.toInt()) },
        textColor = theme[statusColor(gitStatus)],
      ),
      style = TextStyleKeys.default,
      trim = Trim.Middle,
    )

    Spacer(Modifier.width(4.dp))

    // With a blank path, a flexible spacer takes the path's place so the group title still sits at
    // the end of the row.
    if (path.isNotBlank()) {
      withModifier(Modifier.weight(1f), GotoFileFileListCellClosure1x2(gotoFileItem, palette, matchedPathOffsets, path))

      Spacer(Modifier.width(4.dp))
    }
    else {
      Spacer(modifier = Modifier.weight(1f).widthIn(min = 4.dp))
    }

    // In fileList only the first entry of each group carries a title, so only that row shows it.
    gotoFileItem.groupTitle()?.let { groupTitle ->
      UiText(groupTitle, color = palette.secondaryText)
    }

    Spacer(Modifier.width(4.dp))

  }
}

/**
 * Joins the two parts with "/" and runs the matcher once over that text. Every matched range is
 * split at the part boundaries, and the second part's ranges are shifted back to start at zero.
 * For example, name "Main.kt" and path "src/app" give "Main.kt/src/app", so the parts are [0,7)
 * and [8,15). A match [5,10) then yields [5,7) in the name and [0,2) in the path, and the "/" at
 * index 7 belongs to neither part.
 */
private fun matchingFragments(
  matcher: TextMatching.Matcher,
  gotoFileItem: GotoFileItem,
  path: String,
  filenameFirst: Boolean,
): Pair<List<TextRange>, List<TextRange>>? {

  val (filenameFirstPart, filenameLastPart) = if (filenameFirst) {
    val filenameFirstPart = gotoFileItem.fileName()
    val filenameLastPart = path
    filenameFirstPart to filenameLastPart
  }
  else {
    val filenameFirstPart = path
    val filenameLastPart = gotoFileItem.fileName()
    filenameFirstPart to filenameLastPart
  }

  val dirtyFullPathText = "$filenameFirstPart/$filenameLastPart"
  // A null result from the matcher means no match for this ordering, which lets the caller try the
  // other ordering.
  val matchedRanges = matcher.matchedRanges(dirtyFullPathText) ?: return null
  
  val fileNameRanges: MutableList<TextRange> = mutableListOf()
  val fileDirRanges: MutableList<TextRange> = mutableListOf()
  val filenamePartRange = TextRange(0, filenameFirstPart.length)
  val fileDirPartShiftedRange = TextRange(0, filenameLastPart.length).shift(filenameFirstPart.length + 1)
  for (dirtyRange in matchedRanges) {
    val (start, end) = dirtyRange
    val range = TextRange(start, end)
    // fall into the first part's range?
    val (actualFileNameRange) = range.intersect(filenamePartRange)
    if (actualFileNameRange.isNotEmpty()) fileNameRanges.add(actualFileNameRange)

    // fall into the second part's range?
    val (actualFileDirRange) = range.intersect(fileDirPartShiftedRange)

    if (actualFileDirRange.isNotEmpty()) fileDirRanges.add(actualFileDirRange.shift(-(filenameFirstPart.length) - 1))
  }

  // The pair is always returned as (name ranges, path ranges), whichever part was placed first in
  // the joined text.
  return if (filenameFirst) {
    fileNameRanges to fileDirRanges
  }
  else {
    fileDirRanges to fileNameRanges
  }
}

private suspend fun fileFiles(
  projectService: ServiceInProject<FindService>,
  queryItems: List<String>,
  limit: Int,
  rootPath: ProtocolPath,
  roots: Set<SharedWorkspaceRootEntity>,
  rootAddress: FileAddress,
): List<GotoFileItem.FileItem> = run {
  // A single index request starting at offset 0 and bounded by limit; the query list holds just
  // one string.
  val found = projectService.service.findFile(
    projectId = projectService.projectRootId,
    query = queryItems,
    offset = 0,
    limit = limit,
  )
  // Duplicate paths are removed, and each file address is bound to the host that serves the find
  // service.
  found.paths.distinct().map { item ->
    val position = item.parent()
    // relativePath is null when the file has no parent or its parent cannot be expressed relative
    // to the root. fileListCell then shows the full address path.
    GotoFileItem.FileItem(
      fileName = item.name,
      fileAddress = FileAddress(projectService.service.servingHostId, item),
      relativePath = position?.relativeSegmentsTo(rootPath)?.let { relativePathItems ->
        if (roots.size > 1) {
          // With several roots the path is anchored at the root's parent and starts with the
          // root's own name, so rows from different roots can be told apart. This also yields null
          // if the root has no parent.
          rootAddress.parent()?.let { parent ->
            RelativePath(parent, listOf(rootPath.name) + relativePathItems)
          }
        }
        else {
          // With a single root, the path is given relative to that root only.
          RelativePath(rootAddress, relativePathItems)
        }
      },
      offset = null,
      visible = false
    )
  }
}

internal fun searchFiles(queryText: String, limit: Int): Flow<GotoFileResult> = flow {
  val query = queryText.substringBeforeLast(":")
  val line = queryText.substringAfterLast(":", "").toLongOrNull()
  val matcher = GotoMatcher(query)
  // A failed workspace search is logged and treated as no results, so the recents are still
  // emitted.
  val found = catching(GotoFileSearchFilesFoundClosure1x1(query, limit))
    .onFailure { logger.error(it) }
    .getOrDefault(emptyList())

  val recents = getRecentFiles(matcher)
  // Found files are only shown for a non-empty query.
  val foundFilterEmpty = if (query.isNotEmpty()) found else emptyList()
  // The flow emits exactly one result, carrying both the raw text and the parsed query.
  emit(GotoFileResult(queryText, query, matcher, line, recents, foundFilterEmpty))
}
