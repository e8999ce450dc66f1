/*
 * Wires the run-configuration JSON schema into the editor and keeps it in step with the data it
 * depends on. setupSchema registers the file template, the per-file schema resolver,
 * documentation, and per-kind analyzers, completers, defaults and completion priority.
 * startRunConfigSchemaWorkers launches two workers. One collects configuration-type schemas from a
 * reactive query. The other pairs every run-config document with the current schema and reacts
 * whenever either one changes. parseRunConfig pulls the root name and configuration objects out of
 * a document's text, and buildRunConfigSchema assembles an object schema from named configuration
 * types.
 */
package fleet.frontend.run.impl.config

import fleet.api.workspace.document.LanguageId
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.common.run.impl.config.readFleetJsonRunConfiguration
import fleet.frontend.run.api.ConfigurationType
import fleet.frontend.run.api.schema.DeprecatedKind
import fleet.frontend.template.fileTemplates
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow
import fleet.kernel.rete.each
import fleet.kernel.rete.map
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.protocol.run.RunAbsoluteDirectoryPathKind
import fleet.protocol.run.RunAbsoluteExecutablePathKind
import fleet.protocol.run.RunAbsoluteFilePathKind
import fleet.protocol.run.RunRelativeDirectoryPathKind
import fleet.protocol.run.RunRelativeExecutablePathKind
import fleet.protocol.run.RunRelativeFilePathKind
import fleet.schema.common.Schema
import fleet.schema.common.schema
import fleet.schema.common.schemaDataAnalyzer
import fleet.schema.common.schemaRootByFile
import fleet.schema.frontend.schemaCompletion
import fleet.schema.frontend.schemaCompletionItemPriorityProvider
import fleet.schema.frontend.schemaDefaultValueProvider
import fleet.schema.frontend.schemaDocumentationProvider
import fleet.util.CancellationToken
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Launches the two suspend functions below as workers of this contribution scope.
 */
fun ContributionScope.startRunConfigSchemaWorkers() {
  worker(::collectConfigurationTypeSchema)
  worker(::updateRunConfigFilesOnSchemaChange)
}

/**
 * Registrations are keyed by schema kind, so any value tagged with a kind picks up the analyzer,
 * completer, default or priority provider bound to that kind here.
 */
fun ContributionScope.setupSchema() {
  fileTemplates(LanguageId("Json"), RunConfigFileTemplateProvider)
  schemaRootByFile(RunConfigFileSchemaResolver)
  schemaDocumentationProvider(RunConfigSchemaDocumentation)

  run {
    // Absolute file paths use the plain path analyzer, while relative file paths use the
    // leading-path variant.
    schemaDataAnalyzer(RunAbsoluteFilePathKind, PathAnalyzerProvider)
    schemaDataAnalyzer(RunRelativeFilePathKind, LeadingPathAnalyzerProvider)
    schemaDataAnalyzer(RunAbsoluteDirectoryPathKind, RunConfigSchemaSetupSchemaClosure4)
    schemaDataAnalyzer(RunRelativeDirectoryPathKind, RunConfigSchemaSetupSchemaClosure5)
    schemaDataAnalyzer(RunAbsoluteExecutablePathKind, RunConfigSchemaSetupSchemaClosure6)
    schemaDataAnalyzer(RunRelativeExecutablePathKind, RunConfigSchemaSetupSchemaClosure7)
    schemaDataAnalyzer(RunConfigurationDependsOnKind, RunConfigSchemaSetupSchemaClosure8)
    schemaDataAnalyzer(RunConfigurationWorkingDirKind, RunConfigSchemaSetupSchemaClosure9)
    schemaDataAnalyzer(RunConfigurationEnvFileKind, FileAnalyzerProvider)
    schemaDataAnalyzer(RunConfigurationNameKind, NameAnalyzerProvider)
    schemaDataAnalyzer(DeprecatedKind, DeprecatedAnalyzerProvider)
  }

  // Supplies defaults for strings carrying the name kind that RunConfigNameCanBe attaches.
  schemaDefaultValueProvider(RunConfigurationNameKind, NameDefaultValueSupplier)

  // DeprecatedKind and RunConfigurationNameKind get analyzers above but no completer here.
  run {
    schemaCompletion(RunAbsoluteFilePathKind, RunFilePathCompleterProvider)
    schemaCompletion(RunRelativeFilePathKind, RunFilePathCompleterLeadingProvider)
    schemaCompletion(RunAbsoluteDirectoryPathKind, RunFilePathCompleterTrailingProvider)
    schemaCompletion(RunRelativeDirectoryPathKind, RunFilePathCompleterBothProvider)
    schemaCompletion(RunAbsoluteExecutablePathKind, RunExecFilePathCompleterProvider)
    schemaCompletion(RunRelativeExecutablePathKind, RunExecFilePathCompleterLeadingProvider)
    schemaCompletion(RunConfigurationDependsOnKind, DependsOnCompleterProvider)
    schemaCompletion(RunConfigurationWorkingDirKind, MacroFilePathCompleterProvider)
    schemaCompletion(RunConfigurationEnvFileKind, RunFilePathCompleterLeadingNoTrailingProvider)
  }

  // Ranks the completion items offered where a RunConfigurationKind value is expected.
  schemaCompletionItemPriorityProvider(
    RunConfigurationKind,
    ConfigTypePriorityProvider
  )
}

/**
 * Suspends for as long as the query flow keeps emitting, and hands each emission to
 * ConfigurationTypeSchemaCollector.
 */
internal suspend fun collectConfigurationTypeSchema() {
  queryAsFlow(ConfigurationTypeSchemas).collect(ConfigurationTypeSchemaCollector)
}

internal suspend fun updateRunConfigFilesOnSchemaChange() {
  // Schema results that map to null are dropped, so only non-null schemas take part in the product
  // below.
  val schemaQuery = query(RunConfigSchemaUpdateRunConfigFilesOnSchemaChangeSchemaClosure).mapNotNull(RunConfigSchemaUpdateRunConfigFilesOnSchemaChangeSchemaClosure2)

  // Crosses every RunConfigDocumentEntity with every schema result, so a change on either side
  // yields new matches to map and collect.
  val runConfigDocumentBasedQuery =
    product(RunConfigDocumentEntity.each(), schemaQuery)
      .map(RunConfigSchemaUpdateRunConfigFilesOnSchemaChangeClosure2).matchesFlow()

  // documents whose text cannot be parsed as a run configuration are skipped
  runConfigDocumentBasedQuery
    .mapNotNull(RunConfigSchemaUpdateRunConfigFilesOnSchemaChangeClosure3)
    .collect(RunConfigSchemaUpdateRunConfigFilesOnSchemaChangeClosure4)
}

/**
 * Returns null when the text cannot be read as a run configuration. Otherwise it returns the root
 * name, which is null if the name is missing, not a primitive, or JSON null, together with the
 * configuration objects.
 */
internal fun parseRunConfig(
  text: CharSequence,
  cancellationToken: CancellationToken,
): Pair<String?, List<JsonObject>>? {
  val root = readFleetJsonRunConfiguration(text, cancellationToken) ?: return null
  val rootName = (root["name"] as? JsonPrimitive)?.contentOrNull
  val configurations: JsonArray? = root["configurations"] as? JsonArray
  // A missing or non-array configurations entry gives an empty list, and elements that are not
  // objects are dropped, so [{}, 1, "x"] yields one object.
  val taskObjects =
    configurations.orEmpty().filterIsInstance<JsonObject>()
  return rootName to taskObjects
}

/**
 * Built once, when this top-level value is first initialized, from FallbackTypeSchemaBuilder.
 */
val fallbackRunConfigSchema = schema(FallbackTypeSchemaBuilder)

/**
 * The root may be an object whose shape comes from runConfigTaskBranch applied to the (name, type)
 * pairs in tasks.
 */
internal fun buildRunConfigSchema(tasks: List<Pair<String, ConfigurationType>>): Schema {
  return schema {
    canBeObject { runConfigTaskBranch(tasks).invoke(this) }
  }
}
