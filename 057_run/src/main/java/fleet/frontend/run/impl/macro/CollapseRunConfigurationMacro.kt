/*
 * Registers macro collapsing: a local boolean setting, a paste processor, a hook entity and a
 * background worker. The worker watches document files and passes debounced query results on for
 * collection. collapseMacro rewrites a document's text with its macros collapsed, using an
 * evaluator bound to the document's file location.
 */
package fleet.frontend.run.impl.macro

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.Os
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.frontend.document.mutate
import fleet.frontend.editor.editorPasteProcessor
import fleet.frontend.run.api.macro.MacroEvaluator
import fleet.frontend.run.api.macro.getMacroBinding
import fleet.frontend.run.api.macro.supportsMacros
import fleet.frontend.settings.settings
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
import kotlinx.serialization.builtins.serializer

/**
 * Defaults to false, is stored only at the LOCAL location and applies on every operating system.
 */
internal val collapseMacroOnSave = SettingsKey<Boolean>(
  key = "collapseMacroOnSave",
  default = false,
  serializer = Boolean.serializer(),
  locations = enumSetOf(SettingsLocation.LOCAL),
  operatingSystems = enumSetOfAll<Os>(),
)

/**
 * The lookup uses this file's address and, when a document is attached, its media type. With no
 * document, the media type passed is null.
 */
internal fun DocumentFileEntity.isCollapseMacroOnSaveEnabled(): Boolean =
  querySettingsKey(collapseMacroOnSave, fileAddress, document?.mediaType)

fun ContributionScope.registerCollapseMacroExtensions() {
  settings(CollapseRunConfigurationMacroRegisterCollapseMacroExtensionsClosure)
  editorPasteProcessor(CollapseMacroPasteProcessor)

  // Creates one hook entity with priority 0 at registration time.
  new(CollapseMacroHookEntity::class) {
    priority = 0
  }

  worker(CollapseRunConfigurationMacroRegisterCollapseMacroExtensionsClosure3)
}

/**
 * Launches one coroutine for each document file that passes the filter. For each file, query
 * results are filtered, mapped and turned into a flow. The 1000 ms debounce forwards a value only
 * after a full second with no newer one, so rapid changes collapse into a single collection.
 */
internal suspend fun autoCollapseMacroWorker() {
  launchOnEach(
    each(DocumentFileEntity).filter(CollapseRunConfigurationMacroAutoCollapseMacroWorkerClosure2)
  ) { documentFile ->
    CollapseRunConfigurationMacroAutoCollapseMacroWorkerInvokeSuspendInlinedMapNotNullClosure3x1(
      query(CollapseRunConfigurationMacroAutoCollapseMacroWorkerClosure3x1(documentFile))
        .filter(CollapseRunConfigurationMacroAutoCollapseMacroWorkerClosure3x2)
        .map(CollapseRunConfigurationMacroAutoCollapseMacroWorkerClosure3x3)
        .matchesFlow()
        .debounce(1000L),
      documentFile,
    ).collect(CollapseRunConfigurationMacroAutoCollapseMacroWorkerClosure3x5)
  }
}

internal fun ChangeScope.collapseMacro(documentEntity: DocumentEntity) {
  val locationFileAddress = documentEntity.locationFileAddress
  // Nothing is changed when the document has no location address or its address does not support
  // macros.
  if (locationFileAddress == null || !locationFileAddress.supportsMacros) return

  val evaluator = MacroEvaluator(
    getMacroBinding(documentEntity.locationFileAddress)
  )
  // collapseMacros computes the new text from the evaluator and the current text. The edit is
  // applied inside mutate with this ChangeScope.
  documentEntity.mutate(this) {
    edit(
      collapseMacros(
        evaluator,
        documentEntity.text
      )
    )
  }
}
