/*
 * Turns async-profiler option strings into comma-joined commands: one "start" command, and one
 * "stop" command for each requested dump format, each writing to its own generated file under the
 * snapshots directory. The interval seen by buildStartCommand is remembered and put into later
 * dump file names, so it should run before buildStopAndDumpCommands.
 */
package fleet.profiling.core.idea

import fleet.profiling.core.generateProfileFilename

import java.io.File
import java.text.NumberFormat
import java.text.ParsePosition

import kotlinx.coroutines.runBlocking

/**
 * Tool for setting profiler options in term of idea settings
 *
 */
class AsyncProfilerCommandBuilder(private val mySnapshotsPath: String) {
  companion object {
    /**
     * Async profiler dump formats
     */
    private val DUMP_OPTIONS = listOf("summary", "traces", "flat", "jfr", "collapsed", "flamegraph", "tree")
    val DEFAULT_FORMAT = "flamegraph"
  }

  private var interval: String? = null

  internal fun buildStartCommand(options: List<String>): String {
    // Takes the text after the first '=' of the first option containing "interval", so
    // "interval=10ms" gives "10ms"; it stays null if there is no such option.
    interval = options.firstOrNull { it.contains("interval") }?.split('=')?.getOrNull(1)
    return buildCommand("start", options)
  }

  internal fun buildStopAndDumpCommands(options: List<String>): List<String> {
    fun dumpOptions(noValueOption: String, option: String = noValueOption): List<String> {
      return listOf(option, "file=${getDumpFileName(noValueOption, interval)}")
    }

    // Output file names are always generated here, so options that already set a file are
    // rejected.
    check(options.none { it.contains("file=") }) { "don't specify output file" }

    val dumps = ArrayList<List<String>>()
    val profilingOptions = ArrayList<String>()
    options.forEach {
      val noValueOption = it.split('=').first().trim()
      when (noValueOption) {
        in DUMP_OPTIONS -> {
          dumps.add(dumpOptions(noValueOption, it))
        }
        else -> profilingOptions.add(it)
      }
    }
    // When the options name no dump format, one flamegraph dump is produced.
    if (dumps.isEmpty()) {
      dumps.add(dumpOptions(DEFAULT_FORMAT))
    }

    val stopCommands = ArrayList<String>()
    dumps.forEach {
      stopCommands.add(buildCommand("stop", profilingOptions + it))
    }
    return stopCommands
  }

  private fun getDumpFileName(profilingType: String, interval: String? = null): String {
    // The interval is shown in milliseconds: "10ms" parses to 10000000 and becomes "10ms" again.
    // The extension is .jfr for jfr, .html for tree and flamegraph, and .txt for everything else.
    return "$mySnapshotsPath${File.separator}${runBlocking { generateProfileFilename() }}-${interval?.let { "${parseUnits(interval) / 1000000}ms" }
      ?: ""}.${when (profilingType) {
        "jfr" -> "jfr"
        "tree", "flamegraph" -> "html"
        else -> "txt"
      }}"
  }

  private fun parseUnits(str: String): Long {
    val position = ParsePosition(0)
    val number: Number? = NumberFormat.getInstance().parse(str, position)
    // Returns 1 when no leading number parses and -1 for an unknown suffix; the parse depends on
    // the default locale.
    if (position.index == 0) return 1
    val n = number!!.toLong()
    if (position.index == str.length) return n
    return when (str[position.index]) {
      'K', 'k', 'U', 'u' -> n * 1000
      'M', 'm' -> n * 1000000
      'G', 'g', 'S', 's' -> n * 1000000000
      else -> -1
    }
  }

  private fun buildCommand(initialCommand: String, options: List<String>): String {
    val builder = StringBuilder(initialCommand)
    options.forEach { builder.append(",").append(it) }
    return builder.toString()
  }
}
