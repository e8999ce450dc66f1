/*
 * Reads a run configuration from JSON text and pulls task settings out of the resulting object.
 * readFleetJsonRunConfiguration parses the text and returns null when it fails. The task helpers
 * read "workingDir", "environment" and "environmentFile". The two path helpers resolve paths on
 * the filesystem of the host of their base address. The env file is resolved from the working dir,
 * so taskWorkingDir is normally called first.
 */
package fleet.common.run.impl.config

import andel.text.Text

import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import fleet.common.topology.parseToFileAddress
import fleet.language.json.parser.SyntaxNodeDecoder
import fleet.language.json.parser.jsonParser
import fleet.language.json.parser.singleOrNull
import fleet.util.CancellationToken
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

private val logger: KLogger by lazy { KLoggers.logger { } }

/**
 * Doubling lone backslashes lets Windows-style paths through, e.g. C:\tmp becomes C:\\tmp and is
 * read as a literal backslash rather than a tab escape; \" is left alone.
 */
fun readFleetJsonRunConfiguration(content: CharSequence, cancellationToken: CancellationToken): JsonObject? =
  try {
    // backslashes that are not followed by a quote are doubled before parsing
    val hackyContentWithEscapedEscapes = content.replace(Regex("\\\\(?!\")"), "\\\\\\\\")
    val root = jsonParser.parse(Text.makeText(hackyContentWithEscapedEscapes), cancellationToken = cancellationToken)
    // Yields null, and logs, unless the root holds exactly one child node.
    root.root().firstChild()?.singleOrNull().also {
      if (it == null) {
        logger.info { "Couldn't parse run configuration content as it consists of more than one node" }
      }
    }?.let {
      JsonObject.serializer().nullable.deserialize(SyntaxNodeDecoder(it, true))
    }
  }
  catch (t: IllegalArgumentException) {
    // Blank or empty content returns null silently; only non-blank unparsable text is logged.
    if (content.isNotBlank()) {
      logger.info { "Couldn't parse run configuration content" }
    }
    null
  }

/**
 * Falls back to projectRoot when the key is missing, not a string primitive, JSON null, the host
 * has no filesystem, or the path fails to parse.
 */
fun taskWorkingDir(taskConfig: JsonObject, projectRoot: FileAddress): FileAddress =
  (taskConfig.get("workingDir") as? JsonPrimitive)?.contentOrNull?.let { filePath ->
    Filesystem.lookup(projectRoot.hostId)?.let { fs ->
      parseToFileAddress(
        filesystem = fs,
        rawPath = filePath,
        startFrom = projectRoot
      ).getOrNull()
    }
  } ?: projectRoot

/**
 * Entries whose value is JSON null, an object or an array are dropped, e.g.
 * {"A":"1","B":null,"C":{}} gives {A=1}; numbers and booleans keep their text form.
 */
fun taskEnvironment(taskConfig: JsonObject): Map<String, String> =
  (taskConfig.get("environment") as? JsonObject)?.mapNotNull {
    (it.value as? JsonPrimitive)?.contentOrNull?.let { value ->
      it.key to value
    }
  }?.toMap() ?: emptyMap()

/**
 * Unlike taskWorkingDir there is no fallback: any failure yields null.
 */
fun taskEnvFile(taskConfig: JsonObject, workingDir: FileAddress): FileAddress? =
  (taskConfig.get("environmentFile") as? JsonPrimitive)?.contentOrNull?.let { filePath ->
    Filesystem.lookup(workingDir.hostId)?.let { fs ->
      parseToFileAddress(
        filesystem = fs,
        rawPath = filePath,
        startFrom = workingDir
      ).getOrNull()
    }
  }
