/*
 * Defines the display name of the embeddings search provider and an action that opens the goto
 * panel with only that provider. The action can also be found under the "Cloud Search" alias.
 */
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

/**
 * Internal to the module; the action below does not use it and sets its own title.
 */
internal const val FindInEmbeddingsProviderName = "AI Search"

/**
 * Built once, when the file is first loaded; providerIds names only the embeddings provider, and
 * the action id comes from the enum entry.
 */
internal val findInEmbeddingsAction: Action = showGotoProviderAction(
  actionId = FindInEmbeddingsActionIds.FindInEmbeddings.id,
  title = "Find Using Embeddings…",
  providerIds = listOf(InternalFeatureProviderIDs.FindInEmbeddings),
  trigger = CommonTrigger.FindInEmbeddings,
  aliases = listOf("Cloud Search"),
  tags = listOf(SUPERVISOR_TAG)
)
