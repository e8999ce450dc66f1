/*
 * Collapses run-configuration macros in document text through two paths: a save hook and a
 * background worker. Registration adds a settings entry, a paste processor, a save hook at
 * priority 0 and the worker. The worker watches each macro-capable file whose setting is on and
 * waits until the dirty document's edit count stops changing for a second. It then collapses
 * macros, but only when autosave is enabled.
 */
package fleet.frontend.run.impl.macro

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.isAutoSaveEnabled
import fleet.common.document.isDirty
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.frontend.document.mutate
import fleet.frontend.editor.actions.SaveHooksEntity
import fleet.frontend.editor.editorPasteProcessor
import fleet.frontend.run.api.macro.MacroEvaluator
import fleet.frontend.run.api.macro.macroBinding
import fleet.frontend.run.api.macro.supportsMacros
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.serializer

/**
 * Boolean setting, off by default, stored only in the local location, with no per-context values
 * and applying on every operating system.
 */
internal val collapseMacroOnSave = SettingsKey(
    key = "collapseMacroOnSave",
    defaultValue = false,
    kSerializer = serializer<Boolean>(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.LOCAL),
    operatingSystems = enumSetOfAll()
)

/**
 * Resolves the setting for this file's address and its document's media type; a missing document
 * passes a null media type.
 */
internal fun DocumentFileEntity.isCollapseMacroOnSaveEnabled(): Boolean =
    querySettingsKey(collapseMacroOnSave, fileAddress, document?.mediaType)

fun ContributionScope.registerCollapseMacroExtensions() {
    settings(CollapseRunConfigurationMacroRegisterCollapseMacroExtensionsClosure)
    editorPasteProcessor(CollapseMacroPasteProcessor)
    new_(SaveHooksEntity) {
        it.set(SaveHooksEntity.priorityAttr, 0)
        it.set(SaveHooksEntity.onSaveAttr, CollapseRunConfigurationMacroRegisterCollapseMacroExtensionsClosure2x1)
    }
    worker(CollapseRunConfigurationMacroRegisterCollapseMacroExtensionsClosure3)
}

// Collapses macros in dirty, auto-saved documents once their pending edits have settled.
internal suspend fun autoCollapseMacroWorker() {
    // Files without macro support or with the setting off get no per-file job.
    DocumentFileEntity.each()
        .filter { it.fileAddress.supportsMacros && it.isCollapseMacroOnSaveEnabled() }
        .launchOnEach { documentFile ->
            query {
                documentFile
            }
                .filter { it.isDirty }
                .map { it.operationsSinceLastSave }
                .matchesFlow()
                .debounce(1000L)
                .mapNotNull { documentFile.document }
                .collect { doc ->
                    if (doc.isAutoSaveEnabled())
                            change { collapseMacro(doc) }
                    }
                }
}

internal fun ChangeScope.collapseMacro(document: DocumentEntity) {
    // Comparing with true treats a null address as unsupported.
    if (document.locationFileAddress?.supportsMacros != true) return
    val bindings = arrayOf(document.locationFileAddress.macroBinding)
    val macroEvaluator = MacroEvaluator(*bindings)
    // Replaces the whole text with its collapsed form in a single edit inside this change scope.
    document.mutate(this) { it.edit(macroEvaluator.collapseMacros(document.text)) }
}
