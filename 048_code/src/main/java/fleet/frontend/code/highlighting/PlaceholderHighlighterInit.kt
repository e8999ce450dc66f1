/*
 * Registers placeholder navigation and editing actions and keeps a placeholder highlighter running
 * for each editor. The activate and drop actions find the editor's PlaceholdersHighlighterEntity
 * through its editor attribute and pass the fold id to it inside a launched coroutine.
 * installGlobalPlaceholderHighlighterMachinery contributes all four actions and starts two
 * workers. One launches a job for each highlighter entity. The other maps each editor entity
 * through a closure and collects the resulting token sets. installCustomPlaceholderHighlighter
 * stores per-language highlighter info as a holder entity.
 */
package fleet.frontend.code.highlighting

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.workspace.document.LanguageId
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.tokenSetsFlow
import kotlinx.coroutines.launch
import elnovia.model.buildAction

private fun nextPlaceholderAction(pluginScope: PluginScope): elnovia.model.Action = buildAction(HighlightingPlaceholderActionId.PlaceholderNext.id, "Move to Next Highlightable Placeholder", PlaceholderHighlighterInitNextPlaceholderActionClosure)
private fun previousPlaceholderAction(pluginScope: PluginScope): elnovia.model.Action = buildAction(HighlightingPlaceholderActionId.PlaceholderPrev.id, "Move to Previous Highlightable Placeholder", PlaceholderHighlighterInitPreviousPlaceholderActionClosure)
/**
 * Both the editor entity and the fold id are required inputs for this action. If no highlighter
 * entity is attached to the editor, the lookup yields null and the safe call turns the action into
 * a no-op.
 */
private fun activatePlaceholderAction(pluginScope: PluginScope): elnovia.model.Action = buildAction(HighlightingPlaceholderActionId.ActivatePlaceholder.id, "Activate Given Placeholder") {
    val editorEntity = required(FleetDataKeys.editorEntity)
    val foldIdKey = required(fleet.frontend.editor.actions.foldIdKey)
    callback {
        // The work is launched rather than awaited, so the callback returns before the placeholder
        // is activated.
        coroutineScope.launch {
            entityOnNonUniqueAttribute(PlaceholdersHighlighterEntity.editorAttr, editorEntity.value)?.activatePlaceholder(foldIdKey.value)
        }
    }
}
/**
 * Uses the same lookup as the activate action but calls dropPlaceholder instead; an editor without
 * a highlighter entity is skipped.
 */
private fun dropPlaceholderAction(pluginScope: PluginScope): elnovia.model.Action = buildAction(HighlightingPlaceholderActionId.DropPlaceholder.id, "Drop Placeholder and Insert Presentation Text") {
    val editorEntity = required(FleetDataKeys.editorEntity)
    val foldIdKey = required(fleet.frontend.editor.actions.foldIdKey)
    callback {
        coroutineScope.launch {
            entityOnNonUniqueAttribute(PlaceholdersHighlighterEntity.editorAttr, editorEntity.value)?.dropPlaceholder(foldIdKey.value)
        }
    }
}

/**
 * Each call creates a new holder entity. Nothing here checks whether one already exists for the
 * same language.
 */
fun ContributionScope.installCustomPlaceholderHighlighter(language: LanguageId, highlighterInfo: PlaceholderHighlighterInfo) {
    new(PlaceholderHighlighterInfoHolder) {
        it.set(PlaceholderHighlighterInfoHolder.languageIdAttr, language)
        it.set(PlaceholderHighlighterInfoHolder.infoAttr, highlighterInfo)
    }
}

fun ContributionScope.installGlobalPlaceholderHighlighterMachinery() {
    actions(nextPlaceholderAction(contributorScope), previousPlaceholderAction(contributorScope), activatePlaceholderAction(contributorScope), dropPlaceholderAction(contributorScope))
    worker("placeholder highlighter worker") {
        each(PlaceholdersHighlighterEntity).launchOnEach(PlaceholderHighlighterInitInstallGlobalPlaceholderHighlighterMachineryClosure1x1())
    }
    worker("instantiate placeholderHighlighter per editor") {
        // Editors for which the closure returns null are dropped. tokenSetsFlow then turns the
        // matching set into a flow that the second closure collects.
        each(EditorEntity::class).mapNotNull(PlaceholderHighlighterInitInstallGlobalPlaceholderHighlighterMachineryClosure2x1)
            .tokenSetsFlow()
            .collect(PlaceholderHighlighterInitInstallGlobalPlaceholderHighlighterMachineryClosure2x2)
    }
}
