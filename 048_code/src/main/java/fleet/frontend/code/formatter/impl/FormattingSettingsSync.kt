/*
 * Feeds indentation settings to formatter services, both global fallback settings and per-document
 * settings derived from editorconfig. Each entry point turns a reactive query into a flow and
 * reacts with collectLatest, so a newer value cancels the work started for an older one. The
 * per-document path combines a document's settings with its per-document services and finishes
 * with a launch in the plugin scope for that document id. Fan-out helpers start one child
 * coroutine per service and return only after every child completes.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.isTabIndent
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Query
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.protocol.code.formatter.FormatterApi
import fleet.protocol.code.formatter.FormattingFallbackSettings
import fleet.protocol.code.formatter.FormattingSettings
import fleet.rpc.RemoteApi
import fleet.util.UID
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

suspend fun performSettingsSyncForSomeUser(pluginScope: PluginScope) {
  val thisFrontShouldSync = query(FormattingSettingsSyncPerformSettingsSyncForSomeUserThisFrontShouldSyncClosure)
  // collectLatest cancels the running sync as soon as a new value arrives, so a switch from true
  // to false stops the sync already in progress.
  thisFrontShouldSync.asValuesFlow().collectLatest { shouldSync ->
    if (shouldSync) {
      coroutineScope(FormattingSettingsSyncPerformSettingsSyncForSomeUserClosure2x1(pluginScope))
    }
  }
}

internal suspend fun syncGlobalFallbackIndentSettings() {
  coroutineScope {
    // stateIn(this) suspends until the first fallback value arrives, then hands on a StateFlow
    // that keeps the latest value for the whole scope.
    queryFallbackSettings().asValuesFlow()
      .stateIn(this)
      .let { fallbackSettingsFlow ->
        query(FormattingSettingsSyncSyncGlobalFallbackIndentSettingsClosure2x1)
          .collectLatest(FormattingSettingsSyncSyncGlobalFallbackIndentSettingsClosure2x2(fallbackSettingsFlow))
      }
  }
}

private fun queryFallbackSettings(): Query<FormattingFallbackSettings> {
  return query(FormattingSettingsSyncQueryFallbackSettingsClosure)
}

internal suspend fun keepUpdatingFallbackSettings(
  services: List<FormatterApi>,
  settingsFlow: Flow<FormattingFallbackSettings>,
) {
  // Under coroutineScope, a failure in one service's coroutine cancels the coroutines for all the
  // other services.
  coroutineScope {
    for (service in services) {
      launch(block = FormattingSettingsSyncKeepUpdatingFallbackSettingsClosure2x1x1(settingsFlow, service))
    }
  }
}

internal suspend fun syncDocumentSpecificSettings(pluginScope: PluginScope) {
  // coroutineScope waits for every formatter coroutine to complete, so per-document work starts
  // only after all of them have finished.
  coroutineScope {
    for (formatter in FormatterApi.all()) {
      launch(block = FormattingSettingsSyncSyncDocumentSpecificSettingsClosure2x1x1(formatter))
    }
  }
  // Each document gets its own coroutine, and collectLatest restarts its handling whenever its
  // query result changes.
  DocumentEntity.launchOnEachEntity { document ->
    query(FormattingSettingsSyncSyncDocumentSpecificSettingsClosure3x1(document))
      .collectLatest(FormattingSettingsSyncSyncDocumentSpecificSettingsClosure3x2(document, pluginScope))
  }
}

internal suspend fun syncDocumentSpecificSettings(documentEntity: DocumentEntity, pluginScope: PluginScope) {
  coroutineScope {
    val docId = documentEntity.uid
    // The settings and the service list are separate flows, and combine re-emits whenever either
    // one changes.
    val docSettingsFlow = query(FormattingSettingsSyncSyncDocumentSpecificSettingsDocSettingsFlowClosure5x1(documentEntity)).asValuesFlow()
    val servicesPerDocFlow = query(FormattingSettingsSyncSyncDocumentSpecificSettingsServicesPerDocFlowClosure5x1(documentEntity)).asValuesFlow()
    // The finally block runs on normal completion, on failure and on cancellation, so the docId
    // launch below follows every exit from the collection.
    try {
      val syncDocumentSpecificSettingsFlow =
        combine(docSettingsFlow, servicesPerDocFlow, FormattingSettingsSyncSyncDocumentSpecificSettingsClosure5x1())
      syncDocumentSpecificSettingsFlow.collectLatest(FormattingSettingsSyncSyncDocumentSpecificSettingsClosure5x2(docId))
    }
    finally {
      // Launched in the plugin scope, which outlives this coroutine scope.
      if (pluginScope.isActive) {
        pluginScope.launch(block = FormattingSettingsSyncSyncDocumentSpecificSettingsClosure5x3(docId))
      }
    }
  }
}

internal fun DocumentEntity.specificFormattingSettings(): FormattingSettings {
  return FormattingSettings(
    editorConfig.indentSize(locationFileAddress),
    editorConfig.continuationIndentSize(locationFileAddress),
    !editorConfig.isTabIndent(locationFileAddress)
  )
}

internal suspend fun updateSpecificSettings(
  docId: UID,
  newSettings: FormattingSettings,
  services: List<FormatterApi>,
) {
  // supervisorScope lets the other services' updates continue when one fails, and the call still
  // waits for all of them.
  supervisorScope {
    for (service in services) {
      launch(block = FormattingSettingsSyncUpdateSpecificSettingsClosure2x1(service, docId, newSettings))
    }
  }
}

internal suspend fun clearSpecificSettings(
  docId: UID,
  services: List<FormatterApi>,
) {
  // As in updateSpecificSettings, failures stay isolated per service.
  supervisorScope {
    for (service in services) {
      launch(block = FormattingSettingsSyncClearSpecificSettingsClosure2x1(service, docId))
    }
  }
}

internal fun <Api : RemoteApi<*>> Set<Service<Api>>.apis(): List<Api> {
  // Uses the set's iteration order; an empty set gives an empty list.
  return map { it.api }
}
