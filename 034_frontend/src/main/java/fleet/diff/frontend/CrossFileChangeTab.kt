/*
 * Builds and shows a tab listing per-file changes taken from undo patches. createTab makes the tab
 * entity, turns each usable patch into a PatchEntryDelta pointing back at that tab, and stores the
 * list in a second transaction. tabView sorts those deltas and hands them to deltasView; loadDiff
 * computes a side-by-side diff for one delta and records it through change. getOrCreateDiffEditor
 * finds a diff editor owned by an entity under a given id, or schedules its creation once and
 * returns null until it exists.
 */
package fleet.diff.frontend

import andel.text.Text

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.api.workspace.document.UndoApi
import fleet.compose.theme.launchOnce
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.diff.common.SideBySideDiff
import fleet.diff.common.ijDiff
import fleet.frontend.VcsStatus
import fleet.frontend.navigation.viewType
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.navigation.common.api.ViewTypeId

import kotlinx.collections.immutable.persistentMapOf

import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.core.boundary

val CrossFileChangeTabTypeId = ViewTypeId<CrossFileChangeTabLocation>("cross-file-change-tab")

/**
 * Registering the serializer alongside the id lets tab locations of this view type be serialized;
 * opening delegates to a closure given the registration scope and pluginScope.
 */
fun ContributionScope.registerCrossTabChangeTabViewType(pluginScope: PluginScope) {
    viewType(CrossFileChangeTabTypeId, CrossFileChangeTabLocation.serializer()) {
        Open(CrossFileChangeTabRegisterCrossTabChangeTabViewTypeClosure1x1(this, pluginScope))
    }
}

/**
 * The tab is created first, in its own transaction, because every PatchEntryDelta built below
 * keeps a reference to it.
 */
internal suspend fun createTab(patches: List<UndoApi.PatchDelta>): CrossFileChangeTabEntity {
    val tab = change {
        new(CrossFileChangeTabEntity) {
            it.set(CrossFileChangeTabEntity.DeltasAttr, emptyList())
            it.set(CrossFileChangeTabEntity.DiffsAttr, persistentMapOf())
            it.set(CrossFileChangeTabEntity.ExpandedMapAttr, this@change.newExpandedMap())
        }
    }
    val deltas = patches.mapNotNull { patch ->
        val path = patch.path
        // Status follows which texts exist: both gives Modified, only old gives Removed, only new
        // gives Added, neither gives null.
        val status =
            when {
                patch.oldText != null && patch.newText != null -> VcsStatus.Modified
                patch.oldText != null -> VcsStatus.Removed
                patch.newText != null -> VcsStatus.Added
                else -> null
            }
        when {
            // Patches without a path or without any text map to null and are dropped by
            // mapNotNull, so the tab can hold fewer deltas than there were patches.
            path != null && status != null -> {
                PatchEntryDelta(
                    path = path,
                    oldText = patch.oldText?.let(Text::fromString),
                    newText = patch.newText?.let(Text::fromString),
                    vcsStatus = status,
                    tab = tab,
                )
            }
            else -> null
        }
    }
    change {
        tab.deltas = deltas
    }
    return tab
}

@Composable
internal fun ElnoviaContext.tabView(pluginScope: PluginScope, tab: CrossFileChangeTabEntity) {
    withModifier(
        Modifier.fillMaxSize().background(theme[ThemeKeys.editorBackground])
    ) {
        // sortedWith returns a new list on each composition; the stored deltas keep their original
        // order.
        val sortedDeltas = tab.deltas.sortedWith { delta1, delta2 ->
            CrossFileChangeTabTabViewClosure1x1(delta1, delta2)
        }
        deltasView(
            deltas = sortedDeltas,
            entity = tab,
            expandedMap = tab.expandedMap,
            deltaFocusedElement = null,
            plaqueRenderer = CrossFileChangeTabTabViewClosure1x2,
            patchEntryBuilder = CrossFileChangeTabTabViewClosure1x3(pluginScope, tab)
        )
    }
}


internal suspend fun loadDiff(
    tab: CrossFileChangeTabEntity,
    delta: PatchEntryDelta
): SideBySideDiff {
    return withEntities(tab) {
        val (left, right) = delta.oldText!! to delta.newText!!
        val diff = ijDiff(left, right)
        // The computed diff is recorded in a transaction and also returned, so the caller can use
        // it right away.
        change(CrossFileChangeTabLoadDiffClosure2x1(tab, delta, diff))
        diff
    }
}

/**
 * Lays out the delta's plaque as a vertically centered row, filled with fillColor.
 */
@Composable
internal fun ElnoviaContext.plaque(delta: Delta, fillColor: Color) {
    boundary {
        Row(
            deltaPlaqueModifier(fillColor),
            verticalAlignment = Alignment.CenterVertically,
            content = CrossFileChangeTabPlaqueClosure1x1(delta)
        )
    }
}

@Composable
private fun ElnoviaContext.getOrCreateDiffEditor(
    pluginScope: PluginScope,
    content: Text?,
    id: String,
    fileAddress: FileAddress,
    entity: Entity,
): DiffEditorEntity? {
    // Null content yields null without scheduling anything.
    return content?.let {
        lookupEditorDiffEntity(entity, id) ?: run {
            // Until the editor entity exists, this composition returns null.
            launchOnce {
                pluginScope.changeAsync {
                    // Checking again inside the transaction prevents a duplicate editor for the
                    // same id and skips an owner deleted since composition.
                    if (lookupEditorDiffEntity(entity, id) == null && entity.exists()) {
                        createDiffEditorEntity(pluginScope, entity, id, fileAddress, content)
                    }
                }
            }
            null
        }
    }
}

/**
 * Editors are found by owner first, then id; if several share the id, the first one found wins.
 */
private fun lookupEditorDiffEntity(entity: Entity, id: String): DiffEditorEntity? =
    entities(DiffEditorEntity.ownerAttr, entity).firstOrNull { it.id == id }
