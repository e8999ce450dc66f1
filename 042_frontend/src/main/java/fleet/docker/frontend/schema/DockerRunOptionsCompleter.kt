package fleet.docker.frontend.schema

import fleet.api.FileAddress
import fleet.api.RpcResult
import fleet.api.codeinsight.StandardProtocolIcons
import fleet.common.fs.execService
import fleet.docker.common.getDockerExecutor
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.util.UID
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

/**
 * Completes the options of `docker run` in a run task's options: the word before the caret, when it starts an
 * option, is completed with the options that `docker run --help` lists on the host of the edited file.
 */
object DockerRunOptionsCompleter : SchemaCompleter {

  private val logger = KLoggers.logger(DockerRunOptionsCompleter::class)

  /** One option line of `docker run --help`: "  -e, --env list    Set environment variables". */
  private val optionLine = Regex("""^\s+(?:(-\w), )?(--[\w-]+)(?: (\w+))?\s{2,}(.*)$""")

  private data class RunOption(val name: String, val shortName: String?, val description: String)

  private suspend fun getRunOptions(fileAddress: FileAddress?): List<RunOption> {
    val execService = fileAddress?.let { execService(it) }
    if (execService == null) {
      logger.warn { "Can't find exec service for $fileAddress" }
      return emptyList()
    }
    val help = execService.getDockerExecutor().process(arrayOf("run", "--help"), null) { it.toOutput() }
    return when (help) {
      is RpcResult.Success -> help.value.lines().mapNotNull { line ->
        optionLine.find(line)?.destructured?.let { (short, long, _, description) ->
          RunOption(long, short.ifEmpty { null }, description.trim())
        }
      }
      is RpcResult.Failure -> {
        // Completion falls back to no options instead of failing.
        logger.warn(RuntimeException(help.error.toString()), "Can't list docker run options for completion")
        emptyList()
      }
    }
  }

  override suspend fun getCompletionEvents(
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Flow<CompletionEvent> {
    val prefix = selection.prefix
    val word = prefix.substringAfterLast(' ')
    // Only a word that starts an option (or nothing yet) is completed; values of options are left alone.
    if (word.isNotEmpty() && !word.startsWith("-")) return emptyList<CompletionEvent>().asFlow()
    val head = prefix.removeSuffix(word)
    return getRunOptions(fileAddress)
      .filter { it.name.startsWith(word) || (it.shortName != null && it.shortName.startsWith(word)) }
      .map { option ->
        // Without surrounding quotes the whole options string is written as a quoted value.
        val value = if (selection.enquoted) option.name else "\"${head.removePrefix("\"")}${option.name}\""
        CompletionItem.Basic(UID.random(),
                             setOf(value),
                             option.name,
                             value,
                             option.description.takeIf { it.isNotEmpty() }?.let { " $it" },
                             option.shortName,
                             StandardProtocolIcons.type,
                             false,
                             emptySet(),
                             if (selection.enquoted) word.length else prefix.length,
                             0,
                             0L,
                             emptyList())
      }
      .asFlow()
  }
}
