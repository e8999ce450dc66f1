/*
 * Fills a run task's environment from a dotenv-style file before the task runs. preprocess uses
 * the task's own env file, or else resolves the env file setting and picks a candidate file. It
 * then reads that file through the host's filesystem and parses it with parseEnvFile and
 * stripComment. The parsed variables are merged beneath the task's existing ones.
 * envFilePreprocessor registers the preprocessor for all run configurations.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.api.FileType
import fleet.api.fileAttributesOrNull
import fleet.api.readFileAndUnwrap
import fleet.common.run.impl.runEnvFileSetting
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.parseToFileAddress
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.first
import fleet.protocol.run.RunTask
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.ALL_RUN_CONFIGURATIONS
import fleet.workspace.run.api.RunTaskPreprocessor

internal data class EnvFilePreprocessor(override val eid: Int) : RunTaskPreprocessor {
  companion object : EntityType<EnvFilePreprocessor>(EnvFilePreprocessor::class, { EnvFilePreprocessor(it) }, RunTaskPreprocessor)

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val envFile = runTask.envFile ?: runTask.environmentFileSetting() ?: return runTask
    val fs = Host.query(envFile.hostId).first().fs.fs
    // A read or decode failure is logged and treated as an empty file, so the task still runs with
    // its original environment.
    val environmentMap = catching {
      parseEnvFile(fs.readFileAndUnwrap(envFile.path).decodeToString())
    }.getOrElse { e ->
      envFileLogger.warn(e) { "Failed to read env file $envFile" }
      emptyMap()
    }
    // The task's own variables are on the right of +, so they win. For example, file FOO=1 and
    // task FOO=2 give FOO=2.
    return runTask.copy(environment = environmentMap + runTask.environment)
  }
}

private val envFileLogger: KLogger = KLoggers.logger(EnvFilePreprocessor::class)

fun ContributionScope.envFilePreprocessor() {
  new(EnvFilePreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = ALL_RUN_CONFIGURATIONS
  }
}

private suspend fun RunTask.environmentFileSetting(): FileAddress? {
  // runs started from a terminal shell get no env file, nor do tasks without a working directory (an attach to a
  // process), whose host is never there to be awaited
  if (meta.containsKey("TERMINAL_SHELL_NAME") || workingDir == FileAddress.INVALID) {
    return null
  }

  val host = Host.query(workingDir.hostId).first()
  val fs: Filesystem = host.fs

  // A blank setting means no env file.
  val setting = querySettingsKey(runEnvFileSetting, workingDir).takeIf { it.isNotBlank() } ?: return null
  // The setting is resolved against the working directory first, then the user home. Unparseable
  // candidates are dropped.
  val paths = buildList {
    add(parseToFileAddress(fs, setting, workingDir).getOrNull())
    fs.userHome?.let {
      add(parseToFileAddress(fs, setting, it).getOrNull())
    }
  }.filterNotNull()

  // The first candidate that exists as a regular file wins. If there is none, there is no env
  // file.
  return paths.find { p -> fs.fs.fileAttributesOrNull(p.path, true)?.fileType == FileType.Regular }
}

/**
 * Lines without '=' are skipped, and an optional "export " prefix is removed from keys. A value
 * opening with '"' may span lines until a line ends with '"'. An unterminated one at end of text
 * is dropped.
 */
private fun parseEnvFile(text: String): Map<String, String> {
  val env = HashMap<String, String>()
  var nextLine: Pair<String, StringBuilder>? = null
  for (line in text.lines()) {
    if (nextLine == null) {
      if ('=' in line) {
        val splitPos = line.split('=', limit = 2)
        val key = splitPos[0].trim().removePrefix("export ").trim()
        if (splitPos[1].trim().startsWith('"')) {
          val value = stripComment(splitPos[1].trim().removePrefix("\""), '"')
          if (value.endsWith('"')) {
            env[key] = value.removeSuffix("\"")
          }
          else {
            nextLine = Pair(key, StringBuilder(value))
          }
        }
        else {
          // Unquoted or single-quoted values lose trailing comments and surrounding single quotes.
          // For example, A='x' # c gives x.
          env[key] = stripComment(splitPos[1], '\'').removeSurrounding("'")
        }
      }
    }
    else {
      val value = stripComment(line, '"').trim()
      // Continuation lines are trimmed and joined without a newline.
      nextLine.second.append(value.removeSuffix("\""))
      if (value.endsWith('"')) {
        env[nextLine.first] = nextLine.second.toString()
        nextLine = null
      }
    }
  }
  return env
}

private fun stripComment(line: String, delimiter: Char): String {
  val pos = line.lastIndexOf('#')
  // A '#' is cut only if it lies after the last delimiter, so one inside quotes stays. For
  // example, a#b" is kept, but x" # note becomes x".
  return if (pos >= 0 && pos >= line.lastIndexOf(delimiter)) {
    line.substring(0, pos).trim()
  }
  else {
    line.trim()
  }
}
