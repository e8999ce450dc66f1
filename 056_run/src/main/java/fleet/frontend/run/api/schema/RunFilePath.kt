/*
 * Prefixes a relative run-file path with the enclosing run configuration's workingDir, after
 * expanding macros in it, and returns the path unchanged when the node, configuration or
 * workingDir is missing. expandMacro evaluates macros from the file address and the
 * configuration's task type.
 */
package fleet.frontend.run.api.schema

import andel.intervals.toReversedList
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.getSeparator
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.frontend.run.api.macro.MacroEvaluator
import fleet.frontend.run.api.macro.macroBinding
import fleet.frontend.run.impl.config.parentRunConfig
import fleet.common.run.impl.config.readFleetJsonRunConfiguration
import fleet.language.json.parser.asJsonString
import fleet.frontend.run.impl.config.property
import fleet.protocol.run.TaskType
import fleet.util.cancellationToken
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.job
import kotlinx.serialization.json.JsonPrimitive
import kotlin.collections.drop
import kotlin.text.isBlank

internal suspend fun expandWorkingDir(os: Os, path: String, node: SyntaxNode?, fileAddress: FileAddress): String {
  if (node == null) return path

  // the run configuration node sits at a fixed depth below the root of the document
  val runConfigNode = (node.ancestors(false).toReversedList().drop(4).firstOrNull()) ?: return path
  val text = runConfigNode.text
  // Parses only the run configuration's own text; a failed parse returns the path unchanged, and
  // parsing is cancelled together with the current coroutine's job.
  val config = readFleetJsonRunConfiguration(text, cancellationToken(coroutineContext.job)) ?: return path

  val workingDirProperty = config["workingDir"] as? JsonPrimitive

  // A missing key or a non-string value such as a number or object is ignored.
  val workingDir = workingDirProperty?.takeIf { it.isString }?.content ?: return path

  if (workingDir.isBlank()) return path

  val expanded = expandMacro(workingDir, fileAddress, node) ?: return path
  // Example: workingDir "build" and path "out/app", with separator "/", give "build/out/app".
  return "$expanded${getSeparator(os)}$path"
}

internal fun expandMacro(path: String, fileAddress: FileAddress, node: SyntaxNode?): String {
  // runType stays null when there is no node or the enclosing configuration has no string type
  // property.
  val runType = node?.parentRunConfig
    ?.property("type")
    ?.valueNode
    ?.asJsonString()
    ?.let(::TaskType)

  val bindings = arrayOf(
    fileAddress.macroBinding,
    runType.macroBinding,
  )

  return MacroEvaluator(*bindings).expandMacros(path)
}
