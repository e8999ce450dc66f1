/*
 * Provides a workspace rename text field and the default name shown when a workspace has none. The
 * workspaceRenameWorkers registration starts syncWorkspaceName as a worker, which watches
 * workspaces together with the recent ships. The input looks up the recent ship whose state holds
 * this workspace id and shows that ship's name, falling back to a derived default. Submitting
 * renames that ship. Submitting, editing, losing focus or leaving composition each clear
 * isRenaming.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.WorkspaceId
import fleet.common.WorkspaceEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.title
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.name
import fleet.compose.foundation.onFocusLost
import fleet.dock.api.RecentShips
import fleet.dock.connectors.name
import fleet.dock.connectors.workspaceId
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.tabGroup
import fleet.frontend.navigation.displayName
import fleet.frontend.navigation.fileAddress
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.query
import fleet.kernel.rete.asValuesFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.combine
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.onDestroy
import elnovia.readNonReactive
import elnovia.ui.withModifier
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import kotlin.coroutines.coroutineContext

fun ContributionScope.workspaceRenameWorkers() {
    worker(::syncWorkspaceName)
}

internal suspend fun syncWorkspaceName() {
    // The `!!` throws unless this worker runs in a coroutine context that carries RecentShips.
    val recentShips = coroutineContext[RecentShips]!!
    // Workspaces and recent ships are combined and conflated, so a burst of changes is handled
    // once using the latest pair; the names of the recent ships (which a rename sets) are copied
    // onto the matching workspaces.
    query { WorkspaceEntity.all() }.asValuesFlow()
        .combine(recentShips.state) { workspaceSet, recentShipMap ->
            workspaceSet to recentShipMap
        }.conflate().collect(WorkspaceRenameSyncWorkspaceNameClosure4)
}

@Composable
fun ElnoviaContext.workspaceRenameInput(
    id: WorkspaceId,
    isRenaming: StateCell<Boolean>,
    textInputStyle: TextInputStyle,
    modifier: Modifier = Modifier,
    placeholder: String? = null
) = withModifier(modifier) {
    val focusRequester = remember { FocusRequester() }
    // Focus is requested only if renaming was already on when the field entered composition.
    requestFocusOnRenameStart(focusRequester, isRenaming)

    onDestroy { isRenaming.value = false }

    val pluginScope = LocalPluginScope.current
    val recentShips = pluginScope.coroutineContext[RecentShips]!!

    // The id is compared by its string form, and `first` throws if no recent ship has this
    // workspace id.
    val recentShipPair = recentShips.state.value
        .entries.first { it.value.shipState.workspaceId == id.toString() }
    // This is computed even when the ship has a name, because it is also passed as the
    // placeholder.
    val predefined = placeholder ?: predefinedName()
    val name = recentShipPair.value.shipState.name ?: predefined

    val model = textInputModel(
        text = name,
        focused = true,
        onValueChange = { _, _ ->
            isRenaming.value = false
        },
        onSubmit = { _, newName ->
            recentShips.rename(recentShipPair.key, newName)
            isRenaming.value = false
        }
    )

    textInput(
        model,
        modifier = Modifier
            .focusRequester(focusRequester)
            .onFocusLost { isRenaming.value = false },
        placeholder = predefined,
        style = textInputStyle
    )
}

@Composable
private fun ElnoviaContext.requestFocusOnRenameStart(focusRequester: FocusRequester, isRenaming: Cell<Boolean>) {
    // Keyed on a remembered requester, so this runs once per entry into composition. The
    // non-reactive read means later changes to isRenaming do not start it again.
    LaunchedEffect(focusRequester) {
        if (isRenaming.readNonReactive()) {
            focusRequester.requestFocus()
        }
    }
}

/**
 * A stored name wins. Otherwise the name comes from predefinedName.
 */
fun WorkspaceEntity.readableName(): String = name ?: predefinedName()

private fun predefinedName(): String {
    fun rootsName(): String? {
        val roots = SharedWorkspaceRootEntity.all()
        return if (roots.isNotEmpty()) {
            // Sorting makes the result independent of entity order, so roots "b" and "a" give "a,
            // b".
            roots.map { it.name() }.sorted().joinToString(", ")
        } else null
    }

    fun filesName(): String? {
        // Only tabs that sit in a tab group and point at a file count, followed by all scratch
        // document titles.
        val files = byEntityType(TabEntity::class).filter {
            it.tabGroup != null
        }.filter {
            it.fileAddress() != null
        }.map {
            it.displayName()
        } + ScratchDocumentEntity.all().map {
            it.title
        }

        return if (files.isNotEmpty()) {
            // distinct drops repeats, so two tabs named "x" plus a scratch titled "y" give "x, y".
            files.distinct().joinToString(", ")
        } else null
    }

    // Roots take precedence over open files, and the fixed text is used only when neither yields a
    // name.
    return rootsName() ?: filesName() ?: "Untitled workspace"
}
