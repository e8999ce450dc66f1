/*
 * Defines the embeddings-based goto action and helpers that turn a SearchResultItem into a file
 * address, check that the file exists, and build navigation parameters for it. Both the existence
 * check and the navigation go through toFileAddress, so both resolve the same path.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.ProtocolPath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.toNavigationParams
import elnovia.model.Action
import elnovia.model.CommonTrigger

private val FindInEmbeddingsProviderName = "AI Search"

/**
 * Opens the goto panel with the embeddings provider as its only provider, and lists "Cloud Search"
 * as a prerequisite.
 */
val findInEmbeddingsAction: Action = showGotoProviderAction(
  id = FindInEmbeddingsActionIds.FindInEmbeddings.id,
  name = "Find Using Embeddings…",
  providers = listOf(
    InternalFeatureProviderIDs.findInEmbeddings,
  ),
  forkgotoProvider = CommonTrigger.FindInEmbeddings,
  preReqs = listOf("Cloud Search"),
  allowedPlacesSuggestionsRegistry = listOf(SUPERVISOR_TAG)
)

private fun SearchResultItem.exists(rootPath: String): Boolean {
  // Returns false when fsService gives null for the address; otherwise the result comes from
  // exists.
  return fsService(toFileAddress(rootPath))?.let { exists(it) } ?: false
}

// Resolves the item's file name against the given root path on the first shared workspace root's host.
private fun SearchResultItem.toFileAddress(rootPath: String): FileAddress{
  // first() throws if there is no shared workspace root entity.
  val rootDir = SharedWorkspaceRootEntity.all().first()
  return FileAddress(rootDir.dirAddress.hostId, ProtocolPath.of(rootPath, rootDir.dirAddress.path.os).resolveChild(filename))
}

private fun SearchResultItem.toNavigationParams(isPreview: Boolean, rootPath: String): NavigationParameters {
  val location: Location = FileDescriptor.Address(toFileAddress(rootPath))
  // The range is always stored in the editor parameters, but it is passed as the selection only
  // for previews.
  return location.toNavigationParams(
    selects = if (isPreview) range else null,
  ).update { set(EditorNavigationParameters.range, range) }
}
