/*
 * Reads a run configuration from JSON text and extracts task settings from the parsed object. The
 * reader decodes the single top-level syntax node into a JsonObject and returns null on failure.
 * Each task helper takes such an object and falls back to a default when a key is missing or
 * unusable.
 */
package fleet.common.run.impl.config

import andel.text.Text

import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import fleet.common.topology.parseToFileAddress
import fleet.lang.intellij.common.IntellijMarkersAST
import fleet.language.json.parser.SyntaxNodeDecoder
import fleet.language.json.parser.jsonParser
import fleet.language.json.parser.singleOrNull
import fleet.util.CancellationToken
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

private val logger by lazy { KLoggers.logger(loggerNameFromSource {}) }

fun readFleetJsonRunConfiguration(content: CharSequence, cancellationToken: CancellationToken): JsonObject? {
  return try {
    // A backslash not followed by a double quote is doubled, so text like C:\dir keeps its
    // backslash as a literal character instead of starting an escape.
    val hackyContentWithEscapedEscapes =
      content.replace(Regex("""\\(?!")"""), """\\\\""")

    val config = (jsonParser.parse(Text.fromString(hackyContentWithEscapedEscapes), cancellationToken = cancellationToken) as IntellijMarkersAST)
      .root().firstChild()
      ?.singleOrNull()
    if (config == null) logger.info { "Couldn't parse run configuration content as it consists of more than one node" }
    config?.let { syntaxNode ->
      JsonObject.serializer().nullable.deserialize(SyntaxNodeDecoder(syntaxNode, true))
    }
  }
  catch (e: IllegalArgumentException) {
    // A failure on blank content is not logged, and either way null is returned.
    if (content.isNotBlank()) logger.info { "Couldn't parse run configuration content" }
    null
  }
}


fun taskWorkingDir(taskConfig: JsonObject, projectRoot: FileAddress): FileAddress {
  // Only a primitive with non-null content counts. Otherwise, or if the host has no filesystem or
  // the path fails to parse, projectRoot is returned.
  val workingDirString = (taskConfig["workingDir"] as? kotlinx.serialization.json.JsonPrimitive)?.contentOrNull
  if (workingDirString != null) {
    val address = Filesystem.lookup(projectRoot.hostId)?.let {
      parseToFileAddress(it, workingDirString, projectRoot).getOrNull()
    }
    if (address != null) {
      return address
    }
  }
  return projectRoot
}

fun taskEnvironment(taskConfig: JsonObject): Map<String, String> =
  (taskConfig["environment"] as? JsonObject)?.let { envJson ->
    envJson.toList().mapNotNull { (key, value) ->
      (value as? JsonPrimitive)?.contentOrNull?.let { envValue -> key to envValue }
    }.toMap()
  } ?: emptyMap()

// Extracts `environmentFile` from the task config, if present.
// The returned value is resolved relative to the task's working directory.
// Returns null if the key is absent, its value is not a non-null primitive, no filesystem is found for the host,
// or the path cannot be resolved.
fun taskEnvFile(taskConfig: JsonObject, workingDir: FileAddress): FileAddress? {
  val envFileString = (taskConfig["environmentFile"] as? JsonPrimitive)?.contentOrNull ?: return null
  val filesystem = Filesystem.lookup(workingDir.hostId) ?: return null
  return parseToFileAddress(filesystem, envFileString, workingDir).getOrNull()
}
