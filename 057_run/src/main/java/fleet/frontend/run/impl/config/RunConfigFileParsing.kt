/*
 * Turns the JSON items of a run configuration document into database entities, and turns those
 * entries into run tasks. commitRunConfig checks the items against the schema, keeps the last
 * valid item for each name, and then writes three things in order: shared group and config
 * entities, local DocumentConfigEntryEntity rows, and BrokenDocumentConfigEntry rows for invalid
 * or duplicate items. toRunTask later expands macros and reads the local entries back to resolve
 * dependsOn names into nested RunTasks. It carries the set of ancestor names along the chain to
 * reject cycles.
 */
package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.document.documentFileEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.launchOnEachService
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.withLocation
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.common.run.impl.configId
import fleet.common.run.impl.config.taskEnvFile
import fleet.common.run.impl.config.taskEnvironment
import fleet.common.run.impl.config.taskWorkingDir
import fleet.common.topology.each
import fleet.frontend.run.api.parseRunTask
import fleet.frontend.run.api.singleSharedProjectRoot
import fleet.frontend.run.api.macro.MacroEvaluator
import fleet.frontend.run.api.macro.macroBinding
import fleet.frontend.run.impl.macro.expandJsonObject
import fleet.kernel.launchOnEachEntity
import fleet.kernel.SharedChangeScope
import fleet.kernel.shared
import fleet.kernel.withKey
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.launchOnEach
import fleet.protocol.run.RunAnythingApi
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rpc.client.durable
import fleet.schema.common.ArraySchema
import fleet.schema.common.NothingSchema
import fleet.schema.common.ObjectSchema
import fleet.schema.common.Schema
import fleet.schema.common.CheckableJsonElement
import fleet.schema.common.split

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

import kotlin.reflect.KProperty1

/**
 * toRunTask reads or strips these keys itself; every other key of a configuration passes through
 * as the task body and its meta.
 */
private val knownKeys = setOf(
  "name",
  "type",
  "workingDir",
  "host",
  "environment",
  "dependsOn",
  "allowParallelRun"
)

fun ContributionScope.frontendRunExtensions() {
  worker(RunConfigFileParsingFrontendRunExtensionsClosure)
  worker(RunConfigFileParsingFrontendRunExtensionsClosure2)
}

fun ChangeScope.commitRunConfig(
  rootSchema: Schema,
  runConfigEntity: RunConfigDocumentEntity,
  rootNameOrNull: String?,
  items: List<JsonObject>,
) {
  // With no explicit root name, the group is named after the directory two levels above the
  // document file.
  val rootName = rootNameOrNull ?: getDefaultRunConfigGroupName(runConfigEntity.document.documentFileEntity?.fileAddress)
  // Takes the item schema of the root object's "configurations" array; if that shape is missing,
  // it uses the fallback schema and logs an error unless the root schema is NothingSchema.
  val runConfigSchema =
    (rootSchema as? ObjectSchema)?.properties?.find { it.key == "configurations" }?.schema?.let { (it as? ArraySchema)?.valueSchema }
    ?: run {
      val fallback = fallbackRunConfigSchema
      if(rootSchema !is NothingSchema) {
        RunConfigFileParsing.logger.error("Unexpected schema structure")
      }
      fallback
    }
  // Invalid items still contribute their "name" if it is a primitive; otherwise they add a null
  // name, which is kept and still produces a broken entry.
  val (good, broken) = runConfigSchema.split(items.map { CheckableJsonElement(it) })
  val brokenNames = broken.map { (json, _) ->
    (json as? JsonObject)?.get("name")?.let { (it as? JsonPrimitive)?.contentOrNull }
  }
  // Valid items without a primitive "name" are dropped here, so they appear neither as configs nor
  // as broken entries.
  val goodMaps: List<Pair<String, JsonObject>> = good.map { it as JsonObject }.mapNotNull { jsonObj -> (jsonObj["name"] as? JsonPrimitive)?.contentOrNull?.let { name -> name to jsonObj } }
  val goodByName = goodMaps.groupBy { (n, _) -> n }
  // every entry but the last one with a given name counts as a duplicate
  val duplicateNames = goodByName.values.flatMap { it.dropLast(1) }.map { (n, _) -> n }
  val filtered = goodByName.values.map { it.last() }
  // These ids decide which existing shared and local entities survive; any entity whose id is
  // absent is deleted.
  val ids = filtered.map { (name, _) -> name }.map { runConfigEntity.configId(it) }.toSet()
  // Shared entities are written first, then the local entries that toRunTask reads for
  // dependencies, then the broken markers.
  shared {
    createSharedEntities(rootName, ids, filtered, runConfigEntity)
  }
  createLocalConfigs(ids, filtered, runConfigEntity)
  createLocalBrokenConfigs(brokenNames + duplicateNames, runConfigEntity)
}

/**
 * Example: a document at /proj/.fleet/run.json yields "proj"; if any step is null the name is
 * "unnamed".
 */
fun getDefaultRunConfigGroupName(fileAddress: FileAddress?): String {
  val dirName = fileAddress?.path?.parent()?.parent()?.name

  return dirName ?: "unnamed"
}

internal suspend fun fetchBackendRunAnythingProviders() {
  launchOnEachService(RunAnythingApi) { sharedProjectRoot, api ->
    durable(RunConfigFileParsingFetchBackendRunAnythingProvidersClosure2x1(api, sharedProjectRoot))
  }
}

internal suspend fun fetchWorkspaceRunAnythingProviders() {
  launchOnEachEntity(SharedProjectRootEntity) { sharedProjectRoot ->
    launchOnEach(each(RunAnythingApi), RunConfigFileParsingFetchWorkspaceRunAnythingProvidersClosure2x1(sharedProjectRoot))
  }
}

/**
 * Collects the providers flow for this project root's id until the flow completes.
 */
internal suspend fun createRunAnythingConfigurationEntities(api: RunAnythingApi, sharedProjectRootEntity: SharedProjectRootEntity) {
  val id = sharedProjectRootEntity.id
  api.findRunAnythingProviders(id)
    .collect(RunConfigFileParsingCreateRunAnythingConfigurationEntitiesClosure2)
}

private fun ChangeScope.createLocalConfigs(
  ids: Set<String>,
  filtered: List<Pair<String, JsonObject>>,
  runConfigEntity: RunConfigDocumentEntity,
) {
  // Stale local entries of this document are removed first, then the remaining ones are updated in
  // place or created by id.
  entities(DocumentConfigEntryEntity.runDocumentAttr, runConfigEntity).filterNot { it.id in ids }.forEach { it.delete() }
  filtered.forEach { (name, obj) ->
    val id = runConfigEntity.configId(name)
    entity(DocumentConfigEntryEntity.idAttr, id)?.let { it[DocumentConfigEntryEntity.configAttr] = obj }
    ?: DocumentConfigEntryEntity.new {
      it[DocumentConfigEntryEntity.idAttr] = id
      it[DocumentConfigEntryEntity.configAttr] = obj
      it[DocumentConfigEntryEntity.runDocumentAttr] = runConfigEntity
    }
  }
}

private fun ChangeScope.createLocalBrokenConfigs(
  items: List<String?>,
  runConfigDocument: RunConfigDocumentEntity,
) {
  // Broken entries are rebuilt from scratch on every commit, one per name, including null names
  // and repeated duplicates.
  entities(BrokenDocumentConfigEntry.runDocumentAttr, runConfigDocument).forEach { it.delete() }
  items.forEach { name ->
    BrokenDocumentConfigEntry.new {
      it[BrokenDocumentConfigEntry.runDocumentAttr] = runConfigDocument
      it[BrokenDocumentConfigEntry.nameAttr] = name
    }
  }
}

private fun SharedChangeScope.createSharedEntities(
  groupName: String,
  ids: Set<String>,
  filtered: List<Pair<String, JsonObject>>,
  runConfigDocument: RunConfigDocumentEntity,
) {
  // Returns without changes if the document entity no longer exists by the time the shared change
  // runs.
  if (!runConfigDocument.exists()) return
  // Reuses the group that points at this document or creates one; the name is reassigned either
  // way, so a renamed directory updates an existing group.
  val runConfigs = lookupOne<DocumentBasedRunConfigGroupEntity, RunConfigDocumentEntity?>(RunConfigFileParsingCreateSharedEntitiesGroupClosure as KProperty1<DocumentBasedRunConfigGroupEntity, RunConfigDocumentEntity?>, runConfigDocument)
    ?: runConfigDocument.new(DocumentBasedRunConfigGroupEntity::class) {
      this.runDocument = runConfigDocument
      this.groupName = groupName
    }
  runConfigs.groupName = groupName
  runConfigs.configs().apply {
    // Deletes shared configs whose id dropped out; the exists check skips entities already gone.
    filter { it.exists() && it.configId() !in ids }.forEach { it.delete() }
    filtered.forEachIndexed { index, (name, obj) ->
      find { it.exists() && it.name == name } ?: withKey(index) {
        new(DocumentBasedRunConfigEntity::class, RunConfigFileParsingCreateSharedEntitiesClosure3x2(name, runConfigs, obj))
      }
    }
  }
}

fun JsonObject.toRunTask(
  sharedConfig: RunConfigDocumentEntity,
  dependencyOf: Set<String> = emptySet(),
): RunTask {
  // Every later field is read from the macro-expanded copy, not from the raw JSON.
  val config = expandMacros(this, sharedConfig)

  // Uses the same two-levels-up directory as the default group name and throws when the document
  // has no file entity.
  val projectDirectory = sharedConfig.document.documentFileEntity?.fileAddress?.parent()?.parent()
                           ?: throw IllegalArgumentException("Cannot find project directory")


  val name = config.getOrThrow<JsonPrimitive>("name").content
  // Example: A dependsOn B and B dependsOn A; A runs with {}, B with {A}, then A again with {A,
  // B}, which throws.
  if (name in dependencyOf) throw ParsingException("Configuration '$name' depends on itself")

  val type = TaskType(config.getOrThrow<JsonPrimitive>("type").content)
  val workingDir = taskWorkingDir(config, projectDirectory)
  val environment = taskEnvironment(config)
  val envFile = taskEnvFile(config, workingDir)

  // A dependsOn value that is not an array counts as no dependencies.
  val dependsOnArray = config["dependsOn"] as? JsonArray ?: emptyList()

  val deps = if (dependsOnArray.isNotEmpty()) {
    // associateBy keeps the last entry per name, and entries without a primitive name share the
    // null key.
    val allRunConfigs = entities(DocumentConfigEntryEntity.runDocumentAttr, sharedConfig).map { it.config }.associateBy {
      (it["name"] as? JsonPrimitive)?.contentOrNull
    }
    dependsOnArray.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
      .mapNotNull { jsonPrimitiveName ->
        val objectConfig = allRunConfigs[jsonPrimitiveName]
        if (objectConfig != null) {
          // A same-document entry wins; otherwise a name is looked up across all
          // DocumentBasedRunConfigEntity, and an unmatched name is dropped silently by mapNotNull.
          objectConfig.toRunTask(sharedConfig, dependencyOf + setOf(name))
        }
        else {
          val matches = byEntityType(DocumentBasedRunConfigEntity::class).filter { it.name == jsonPrimitiveName }
          if (matches.size > 1) throw ParsingException("Dependency '$jsonPrimitiveName' is not unique")
          matches.firstOrNull()?.run {
            this.parseRunTask(dependencyOf + setOf(name)).withLocation(singleSharedProjectRoot())
          }
        }
      }
  } else emptyList()

  // A missing or non-boolean value means false.
  val allowParallelRun = (config["allowParallelRun"] as? JsonPrimitive)?.booleanOrNull ?: false

  // rest serves as both the task body and meta; meta holds JSON text, so a string "x" becomes
  // "\"x\"".
  val rest = config - knownKeys

  return RunTask(
    title = name,
    type = type,
    workingDir = workingDir,
    task = JsonObject(rest),
    environment = environment,
    envFile = envFile,
    dependencies = deps,
    meta = rest.mapValues { (_, v) -> v.toString() },
    allowParallelRun = allowParallelRun,
  )
}

suspend fun ParsingException.showNotification(runConfigEntity: DocumentBasedRunConfigEntity, pluginScope: PluginScope) {
  change(RunConfigFileParsingShowNotificationClosure2(this, pluginScope, runConfigEntity))
}

private fun expandMacros(
  config: JsonObject,
  runConfigDocumentEntity: RunConfigDocumentEntity,
): JsonObject {
  // The type is null when it is missing or not a primitive, and it is still passed as a binding.
  val taskType = (config["type"] as? JsonPrimitive)?.contentOrNull?.let { TaskType(it) }

  val macroBindings = arrayOf(
    runConfigDocumentEntity.document.locationFileAddress.macroBinding,
    taskType.macroBinding
  )

  val macroEvaluator = MacroEvaluator(*macroBindings)
  return macroEvaluator.expandJsonObject(config)
}

/**
 * Keeps a missing key apart from a wrong type; JsonNull and numbers are JsonPrimitive, so "name":
 * 5 passes with content "5", while "name": {} throws.
 */
private inline fun <reified T> Map<String, Any?>.getOrThrow(name: String): T =
  when {
    !containsKey(name) -> throw ParsingException("Cannot find required field $name")
    else -> this[name] as? T ?: throw ParsingException("Required field $name has wrong type, expected ${T::class}")
  }
