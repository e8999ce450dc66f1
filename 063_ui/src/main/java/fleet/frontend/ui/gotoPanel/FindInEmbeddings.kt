package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.ProtocolPath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.navigation.update
import elnovia.model.Action
import elnovia.model.CommonTrigger

internal const val FindInEmbeddingsProviderName = "AI Search"

internal val findInEmbeddingsAction: Action = showGotoProviderAction(
  actionId = FindInEmbeddingsActionIds.FindInEmbeddings.id,
  title = "Find Using Embeddings…",
  providerIds = listOf(InternalFeatureProviderIDs.FindInEmbeddings),
  trigger = CommonTrigger.FindInEmbeddings,
  aliases = listOf("Cloud Search"),
  tags = listOf(SUPERVISOR_TAG)
)


/**
 * Returns false when no file service can be resolved for the address, instead of failing.
 */
internal fun SearchResultItem.exists(rootPath: String): Boolean {
  val fileAddress = toFileAddress(rootPath= rootPath)
  val fsService = fsService(fileAddress = fileAddress) ?: return false
  return fsService.exists()
}

// Resolves the item's file against the first shared workspace root's host and OS.
internal fun SearchResultItem.toFileAddress(rootPath: String): FileAddress {
  // first() throws when no shared workspace root exists, so callers need at least one.
  val rootDir = SharedWorkspaceRootEntity.all().first().dirAddress

  return FileAddress(
    hostId = rootDir.hostId,
    path = ProtocolPath.of(rootPath, rootDir.path.os).resolveChild(filename)
  )
}

internal fun SearchResultItem.toNavigationParams(isPreview : Boolean, rootPath: String): NavigationParameters {

  // The preview gets the range passed in directly; both modes then set the editor range
  // afterwards.
  return FileDescriptor.Address(toFileAddress(rootPath = rootPath)).toNavigationParams(
    range = if (isPreview) range else null,
  ).update {
    set(EditorNavigationParameters.range, range)
  }
}
