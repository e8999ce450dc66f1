/*
 * Loads schema documentation from a documentation.yaml resource in each module of every plugin
 * layer and contributes it to the schema plugin's scope. The worker launches a job per layer
 * entity, and each module's file is read on the IO dispatcher, parsed with SnakeYAML, converted to
 * a JSON tree, turned into records and contributed under the module's name. Any read, parse or
 * conversion failure is logged and skips only that module.
 */
package fleet.schema.frontend.documentation

import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginLayerEntity
import fleet.kernel.plugins.contribute
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.worker
import fleet.schema.common.SchemaDocumentationEntity
import fleet.schema.frontend.SchemaPlugin
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.yaml.snakeyaml.Yaml

private const val DOCUMENTATION_FILE = "documentation.yaml"

fun ContributionScope.runYamlSchemaDocumentationWorker(): Unit = worker(::loadSchemaDocumentationFromBarrels)

private suspend fun loadSchemaDocumentationFromBarrels() {
  launchOnEachEntity<PluginLayerEntity> { layer ->
    layer.modules.forEach { module ->
      val moduleName = module.name
      // A missing resource and a failed read both give null, so the module is skipped; read
      // failures are already logged inside the helper.
      val documentationText = module.getResourceAsText(DOCUMENTATION_FILE) ?: return@forEach
      // The require and error checks in the conversion throw into this catch, so one malformed
      // file drops only its own module.
      val config = try {
        val yamlData = Yaml().load<Any>(documentationText) ?: return@forEach
        yamlData.toJsonElement(moduleName) ?: return@forEach
      }
      catch (e: Exception) {
        logger.error(e) { "Failed to parse $DOCUMENTATION_FILE from '$moduleName'" }
        return@forEach
      }

      val record = parseSchemaDocumentationConfig(config, module)
      logger.trace { "Read ${record.size} schema documentation entries from '$moduleName'" }
      // Each module gets a separate contribution, labelled with its module name.
      findPluginScope(SchemaPlugin).contribute(schemaDocumentationContribution(record, moduleName))
    }
  }
}

private suspend fun Module.getResourceAsText(name: String): String? {
  return withContext(Dispatchers.IO) {
    try {
      // use closes the reader even when readText throws.
      getResourceAsStream(name)?.bufferedReader()?.use { it.readText() }
    }
    catch (e: Exception) {
      logger.error(e) { "Failed to read resource '$name' from '${getName()}'" }
      null
    }
  }
}

// Lists and non-string scalars are only accepted under ".examples"
private fun Any.toJsonElement(moduleName: String, parentKey: String? = null, underExamples: Boolean = false): JsonElement {
  return when (this) {
    is Map<*, *> -> {
      buildMap {
        forEach { (k, v) ->
          require(k is String) { "Key '$k' not a String, but ${k?.let { it::class } ?: "null"}" }
          requireNotNull(v) { "$k value is null" }
          // Once a .examples key is entered, the flag stays set for its whole subtree.
          put(k, v.toJsonElement(moduleName, k, underExamples || k == ".examples"))
        }
      }.let(::JsonObject)
    }
    is String -> JsonPrimitive(this)
    is List<*> if parentKey == ".examples" -> {
      map { item ->
        requireNotNull(item) { "value is null" }
        item.toJsonElement(moduleName, null, underExamples)
      }.let(::JsonArray)
    }
    else -> {
      // For example, under .examples the list [1, [2]] becomes the strings "1" and "[2]", because
      // the inner list has no .examples parent.
      if (underExamples) JsonPrimitive(toString())
      else {
        error("""
      Failed to parse $DOCUMENTATION_FILE form $moduleName:
        unsupported element '$this', only Objects and Strings are allowed
    """.trimIndent())
      }
    }
  }
}


private val logger: KLogger = KLoggers.logger(SchemaDocumentationEntity::class)
