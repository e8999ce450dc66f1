/*
 * Reads a per-module documentation YAML resource for every module of each plugin layer and stores
 * its entries as schema documentation entities. For each module, the resource is read as UTF-8 on
 * the IO dispatcher, parsed with SnakeYAML, converted to JSON and turned into a list of entries.
 * The entries are then written inside the SchemaPlugin contribution scope. If a read or parse
 * fails, the error is logged and that module is skipped. When a key already exists, the first
 * stored entity is kept.
 */
package fleet.schema.frontend.documentation

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginLayerEntity
import fleet.kernel.plugins.contribute
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.worker
import fleet.schema.common.SchemaDocumentationEntity
import fleet.schema.frontend.SchemaPlugin
import fleet.util.logging.KLoggers
import kotlin.io.readText
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.yaml.snakeyaml.Yaml

fun ContributionScope.runYamlSchemaDocumentationWorker() {
  // Registers the loader as a worker of this contribution scope.
  worker(::loadSchemaDocumentationFromBarrels)
}

internal suspend fun loadSchemaDocumentationFromBarrels() {
  launchOnEachEntity(PluginLayerEntity) {
    it.modules.forEach { plugin ->
      val name = plugin.name
      // A missing resource, a failed read or a failed parse gives null here, so return@forEach
      // skips this module only.
      val config = getResourceAsText(plugin, DOCUMENTATION_FILE)?.let { textContent ->
        try {
          // A YAML document that loads as null also ends up null, so it is skipped.
          Yaml().load<Any?>(textContent)?.let { it.toJsonElement(name) }
        }
        catch (ex: Exception) {
          logger.error(ex) { "Failed to parse " + DOCUMENTATION_FILE + " from '$name'" }
          null
        }
      } ?: return@forEach

      val documentationConfig = parseSchemaDocumentationConfig(config = config, source = plugin)
      logger.trace { "Read ${documentationConfig.size} schema documentation entries from '$name'" }

      findPluginScope(SchemaPlugin).contribute {
        documentationConfig.forEach { documentation ->
          // drop everything from the last '#' on
          val key = documentation.path.key.let { path ->
            val last = path.indexOfLast { it == '#' }
            // Example: "a#b#c" becomes "a#b", and a path without '#' is kept whole.
            if (last != -1) path.substring(0, last) else path
          }
          // Whichever module creates a key first owns it; later entries for that key are only
          // compared, never stored.
          entityOnNonUniqueAttribute(SchemaDocumentationEntity.keyAttr, key).let { cached ->
            if (cached != null) {
              // The same module giving the same text again counts as a harmless duplicate and is
              // not logged.
              if (cached.moduleName != name || cached.documentation != documentation.documentation) {
                logger.error {
                  """
                    Clash schema documentation for '${documentation.path}':
                    1) From '${cached.moduleName}': ${cached.documentation}
                    2) From '$name': ${documentation.documentation}
                  """.trimIndent()
                }
              }
            }
            else {
              SchemaDocumentationEntity.new { e ->
                e[SchemaDocumentationEntity.keyAttr] = key
                e[SchemaDocumentationEntity.documentationAttr] = documentation.documentation
                e[SchemaDocumentationEntity.moduleNameAttr] = name
              }
            }
          }
        }
      }
    }
  }
}

private const val DOCUMENTATION_FILE = "documentation.yaml"

/**
 * Returns null when the resource is absent or reading throws; use closes the reader either way.
 */
internal suspend fun getResourceAsText(plugin: Module, name: String): String? {
  return withContext(Dispatchers.IO) {
    try {
      plugin.getResourceAsStream(name)?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
    }
    catch (ex: Exception) {
      logger.error(ex) { "Failed to read resource '$name' from '${plugin.name}'" }
      null
    }
  }
}

/**
 * Maps need String keys and non-null values, and strings become primitives. Lists are allowed only
 * directly under an ".examples" key. Inside an ".examples" subtree, other values become their
 * toString text, so the number 3 becomes "3". Anything else throws, and the caller's catch handles
 * it.
 */
private fun Any.toJsonElement(source: String, parentKey: String? = null, underExamples: Boolean = false): JsonElement = when (this) {
  is Map<*, *> -> JsonObject(entries.associate {
    val key = it.key
    val value = it.value
    if (key !is String) throw IllegalArgumentException("Key '$key' not a String, but ${key?.let { it::class } ?: "null" }")
    if (value == null) throw IllegalArgumentException("$key value is null")
    // Once any ancestor key is ".examples", underExamples stays true for the whole subtree.
    key to value.toJsonElement(source, key, underExamples || key == ".examples")
  })
  is String -> JsonPrimitive(this)
  is List<*> -> if (parentKey == ".examples") JsonArray(this.map {
    if (it == null) throw IllegalArgumentException("value is null")
    // Items are converted without a parentKey, so a nested list inside examples becomes a string
    // rather than an array.
    it.toJsonElement(source, underExamples = underExamples)
  }) else if (underExamples) JsonPrimitive(toString()) else throw IllegalStateException(
    """
      Failed to parse $DOCUMENTATION_FILE form $source:
        unsupported element '$this', only Objects and Strings are allowed
    """.trimIndent())
  else -> if (underExamples) JsonPrimitive(toString()) else throw IllegalStateException(
    """
      Failed to parse $DOCUMENTATION_FILE form $source:
        unsupported element '$this', only Objects and Strings are allowed
    """.trimIndent())
}

/**
 * Shared by the loader and the resource reader, and named after SchemaDocumentationEntity.
 */
internal val logger = KLoggers.logger(SchemaDocumentationEntity::class)
