/*
 * Checks whether changed Compose resource files sit in a directory that fits their detected media
 * type, names the directory kind a file belongs in, and gathers duplicate reports for changed
 * files. isFileInValidDirectory and getExpectedParents share the same three media-type predicates,
 * so both classify a file the same way. duplicates asks the single ComposeResourcesApi service for
 * duplicates, keyed by the project root found for the given address.
 */
package fleet.mercury.workspace.compose.resources

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.fileAttributesOrNull
import fleet.api.isDirectory
import fleet.api.name
import fleet.api.parent
import fleet.api.parents
import fleet.api.workspace.document.MediaType
import fleet.common.FsService
import fleet.common.fs.lookupProjectRoot
import fleet.common.language.detectMediaType
import fleet.common.topology.all
import fleet.common.topology.servingHostId
import fleet.mercury.protocol.compose.ComposeResourcesApi
import fleet.util.singleOrNullOrThrow

/**
 * Yields true only when every event in the chunk passes, so one misplaced file makes the whole
 * chunk invalid.
 */
suspend fun isFileInValidDirectory(eventsChunk: List<FsEvent>, fsApi: FsService): Boolean = eventsChunk.all { event ->
  val changed = event as? FsEvent.Changed
  // Removals, rescans, changed directories and hidden paths are accepted without checking media
  // type.
  if (event is FsEvent.Removed || event is FsEvent.Rescan || (changed != null && changed.isDirectory) || fsApi.fileAttributesOrNull(event.path)?.isHidden == true) {
    return@all true
  }
  val fa = FileAddress(fsApi.servingHostId, event.path)
  // A file with no parent directory name fails the check.
  val parent = fa.parent()?.name ?: return@all false
  val types = detectMediaType(fa)
  when {
    // Only the directory name's prefix is matched, so an image in "drawable-hdpi" passes the
    // drawable test.
    parent.startsWith("values") -> getBelongsToValues(types)
    parent.startsWith("drawable") -> getBelongsToDrawable(types)
    parent.startsWith("font") -> getBelongsToFont(types)
    // In any other directory, the file passes only if some ancestor's last path component starts
    // with "files".
    parent.startsWith("files") -> true
    else -> fa.parents.any { it.path.components.lastOrNull()?.startsWith("files") == true }
  }
}

fun getExpectedParents(hostId: HostId, path: ProtocolPath): String {
  val fa = FileAddress(hostId, path)
  val types = detectMediaType(fa)
  // Values is tested first because text/xml also satisfies the drawable test, so an XML text file
  // maps to "values", not "drawable".
  return when {
    getBelongsToValues(types) -> "values"
    getBelongsToDrawable(types) -> "drawable"
    getBelongsToFont(types) -> "font"
    else -> "files"
  }
}

/**
 * Any image type rules out values, even when an XML text type is also detected.
 */
private fun getBelongsToValues(types: Sequence<MediaType>) = types.any { it.mainType == "text" && it.subType == "xml" } && types.none { it.mainType == "image" }

private fun getBelongsToDrawable(types: Sequence<MediaType>) = types.any { it.mainType == "image" || it.subType == "xml" }

private fun getBelongsToFont(types: Sequence<MediaType>) = types.any { it.mainType == "font" }

suspend fun duplicates(
  projectRoot: FileAddress, eventsChunk: List<FsEvent>, fsApi: FsService,
): Map<FileAddress, List<FileAddress>> = eventsChunk.mapNotNull { event ->
  // removed files, visible directories and files under "values*" are not checked for duplicates
  if (event is FsEvent.Removed || (event as? FsEvent.Changed)?.isDirectory == true &&
      fsApi.fileAttributesOrNull(event.path)?.isHidden != true || event.path.parent()?.name?.startsWith("values") == true) {
    return@mapNotNull null
  }
  val fileAddress = FileAddress(fsApi.servingHostId, event.path)
  // Events are skipped when no ComposeResourcesApi service is available.
  val service = all(ComposeResourcesApi).singleOrNullOrThrow()?.api ?: return@mapNotNull null
  val projectRootId = lookupProjectRoot(projectRoot, "intellij")?.id ?: return@mapNotNull null
  // After toMap, a later event for the same file address replaces an earlier one.
  return@mapNotNull service.duplicates(projectRootId, fileAddress)
}.toMap()
