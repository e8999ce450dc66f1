/*
 * Registers backend-free run task providers that turn a cursor position into a runnable task. In
 * JS-like documents it builds a Vitest, Mocha or Jest task for a test file. In package.json it
 * builds an npm run task for the script under the cursor. Both pick the work directory from the
 * first filtered project root, falling back to the file's parent directory, and read the syntax
 * tree by walking parents upward from the leaf at the offset.
 */
package fleet.language.javascript

import fleet.api.name
import fleet.api.parent
import fleet.api.workspace.document.MediaType
import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.intellij.lang.javascript.JSStringUtil
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.fs.findProjectRoots
import fleet.frontend.lang.syntaxAtOffset
import fleet.frontend.run.api.adhocRunTaskProvider
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.MochaTask
import fleet.javascript.protocol.NpmTask
import fleet.javascript.protocol.VitestTask
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.plugins.javascript.common.jsLikeMediaTypes
import fleet.plugins.javascript.common.node.findNodeModulesPackage
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Only searched for alongside vitest and mocha; a match on any of these, or on no package at all,
 * produces a Jest task.
 */
private val jestPackageNames = setOf(
  "jest-cli",
  "jest",
  "react-scripts",
  "@craco/craco",
  "custom-react-scripts",
  "react-app-rewired",
  "react-awesome-scripts",
  "react-super-scripts",
  "react-scripts-ts",
  "@vue/cli-service",
  "@angular/cli",
)

/**
 * Each JS-like media type gets its own provider; the text/json provider yields null for any file
 * not named package.json.
 */
fun ContributionScope.jsRunWithoutBackend() {
  for (mediaType in jsLikeMediaTypes) {
    adhocRunTaskProvider(mediaType) {  document, offset ->
      findJSRunTask(document, offset)
    }
  }
  adhocRunTaskProvider(MediaType("text", "json")) { document, offset ->
    findPackageJsonRunTask(document, offset)
  }
}

/**
 * The search starts at the parent, so the receiver itself is never tested; reaching the root
 * without a match returns null.
 */
private fun SyntaxNode.firstParent(condition: (SyntaxNode) -> Boolean): SyntaxNode? {
  var parent = this.parent()
  while (parent != null) {
    if (condition(parent)) return parent
    parent = parent.parent()
  }
  return null
}

fun SyntaxNode.parentOfType(elementType: IElementType): SyntaxNode? {
  return firstParent { it.type == elementType }
}

/**
 * A null offset leaves testNames null, so the task covers the whole file. Each return null inside
 * buildList exits this whole function, so a call under the cursor that is not it/test/describe, or
 * that lacks a name, yields no task at all. Example: a cursor inside it("adds") within
 * describe("math") gives ["math", "adds"].
 */
private suspend fun findJSRunTask(document: DocumentEntity, offset: Long?): RunTask? {
  val file = document.documentFileEntity ?: return null
  val projectRoot = findProjectRoots(document, JAVASCRIPT_CONFIGURATOR_ID).filter(JSRunCurrentFileFindJSRunTaskProjectRootClosure).firstOrNull()
  val testNames = if (offset == null) null
  else {
    buildList<String> {
      val callExpression = document.syntaxAtOffset(offset)?.getActualAst()?.root()?.leafByOffset(offset)?.parentOfType(JSElementTypes.CALL_EXPRESSION)
      if (callExpression != null) {
        val callee = callExpression.findFirstChild(JSRunCurrentFileFindJSRunTaskClosure2) ?: return null

        val calleeName = callee.text.toString()
        if (calleeName != "it" && calleeName != "test" && calleeName != "describe") return null

        val name = callExpression.findFirstChild(JSRunCurrentFileFindJSRunTaskNameClosure)?.findFirstChild(JSRunCurrentFileFindJSRunTaskNameClosure2) ?: return null
        add(JSStringUtil.unquoteAndUnescapeString(name.text.toString()))
      }

      // Prepend the names of enclosing describe blocks
      var parent = callExpression?.parentOfType(JSElementTypes.CALL_EXPRESSION)
      // Walks outward through enclosing calls; inserting at index 0 keeps the outermost describe
      // first, and calls not named describe are skipped but still climbed through.
      while (parent != null) {

        val fixture = parent.findFirstChild(JSRunCurrentFileFindJSRunTaskFixtureClosure)?.takeIf {
          it.text.toString() == "describe"
        }

        if (fixture != null) {
          val name = parent.findFirstChild(JSRunCurrentFileFindJSRunTaskNameNodeClosure)?.findFirstChild(JSRunCurrentFileFindJSRunTaskNameNodeClosure2)
          if (name != null) add(0, JSStringUtil.unquoteAndUnescapeString(name.text.toString()))
        }

        parent = parent.parentOfType(JSElementTypes.CALL_EXPRESSION)
      }

      // An offset outside every call expression leaves the list empty, which cancels the task
      // instead of falling back to the whole file.
      if (isEmpty()) return null
    }
  }

  // The project root wins over the file's parent directory; with neither available there is no
  // task.
  val workDir = projectRoot?.fileAddress ?: file.fileAddress.parent() ?: return null
  // Case-insensitive, so both "sum.test.js" and "Sum.Test.ts" qualify.
  if (!file.fileAddress.name.contains("test.", true)) return null

  // Searched from workDir; only the matched package's name is used to choose the runner.
  val testPackage = workDir.findNodeModulesPackage("vitest", "mocha", *jestPackageNames.toTypedArray())
  val taskName = file.fileAddress.name
  val fileName  = file.fileAddress.path.joinToString()
  return when (testPackage?.name) {
    "vitest" -> RunTask(
      taskName,
      VitestTask.TYPE,
      workDir,
      Json.encodeToJsonElement(VitestTask(fileName, testNames)),
    )

    "mocha" -> RunTask(
      taskName,
      MochaTask.TYPE,
      workDir,
      Json.encodeToJsonElement(MochaTask(fileName, testNames)),
    )

    else -> RunTask(
      taskName,
      JestTask.TYPE,
      workDir,
      Json.encodeToJsonElement(JestTask(fileName, testNames)),
    )
  }
}

private suspend fun findPackageJsonRunTask(document: DocumentEntity, offset: Long?): RunTask? {
  val file = document.documentFileEntity ?: return null
  // package.json scripts are only offered for a concrete cursor position.
  if (offset == null || file.fileAddress.name != "package.json") return null

  val projectRoot = findProjectRoots(document, JAVASCRIPT_CONFIGURATOR_ID).filter(JSRunCurrentFileFindPackageJsonRunTaskProjectRootClosure).firstOrNull()
  val workDir = projectRoot?.fileAddress ?: file.fileAddress.parent() ?: return null

  val leaf = document.syntaxAtOffset(offset)?.getActualAst()?.root()?.leafByOffset(offset) ?: return null
  // Example: with the cursor on "build" in {"scripts": {"build": "tsc"}}, property is the build
  // entry, and its enclosing property is scripts, giving NpmTask("run", "build").
  val property = leaf.firstParent(JSRunCurrentFileFindPackageJsonRunTaskPropertyClosure) ?: return null
  val propertyParent = property.firstParent(JSRunCurrentFileFindPackageJsonRunTaskPropertyParentClosure) ?: return null
  if (propertyParent.propertyName() != "scripts") return null

  val scriptName = property.propertyName() ?: return null
  val task = Json.encodeToJsonElement(NpmTask("run", scriptName))
  return RunTask(file.fileAddress.name, NpmTask.TYPE, workDir, task)
}

/**
 * Returns the unquoted text of the first child accepted by the closure, or null when no child
 * matches.
 */
private fun SyntaxNode.propertyName(): String? {
  return this.findFirstChild(JSRunCurrentFilePropertyNameClosure)?.text?.toString()?.let(JSStringUtil::unquoteAndUnescapeString)
}
