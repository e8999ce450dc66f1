/*
 * Looks up the values of neighbouring properties in a JSON run configuration and builds module,
 * test-suite and Xcode project/target pairs from them. The lookup can start from a syntax node or
 * from a schema node description. siblingPropertyValue does the lookup, siblingPropertyString
 * reads the result as a JSON string, and the getters below call it. locateProjectRoot checks the
 * file's location before asking for the Mercury project root.
 */
package fleet.mercury.frontend.schema

import fleet.api.FileAddress
import fleet.api.parent
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestorWithType
import fleet.common.fs.SharedProjectRootEntity
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.get
import fleet.mercury.common.lookupMercuryProjectRoot
import fleet.schema.frontend.NodeDescription
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

val logger: KLogger = KLoggers.logger(loggerNameFromSource {})

/**
 * A SyntaxNode is lifted two parents before the named property is read, while a NodeDescription
 * uses its nearest OBJECT ancestor; any other input gives null.
 */
fun siblingPropertyValue(node: Any?, name : String): SyntaxNode? {
  return when (val it = node) {
    is SyntaxNode -> ((it.parent()?.parent())?.get(name)?.valueNode)
    is NodeDescription -> {
      it.parent.ancestorWithType(JsonElementTypes.OBJECT)?.get(name)?.valueNode
    }
    else -> null
  }
}


fun siblingPropertyString(node: Any?, name : String): String? {
  val value = siblingPropertyValue(node, name)
  return value?.asJsonString()
}

/**
 * Needs "module" and prefers "testSuite" over "testClass", so
 * {"module":"app","testClass":"FooTest"} gives ("app", "FooTest"); null if module or both suite
 * keys are missing.
 */
val Any?.moduleSuiteName: Pair<String, String>?
  get() {
    val moduleName = siblingPropertyString(this, "module") ?: return null
    val testSuite = (siblingPropertyString(this, "testSuite")
                     ?: siblingPropertyString(this, "testClass") ?: return null)
    return Pair(moduleName, testSuite)
  }

val Any?.moduleName: String?
  get() {
    return siblingPropertyString(this, "module")
  }

/**
 * Reads "project" and "target" from inside the "buildTarget" value; if either is absent the result
 * is null.
 */
fun xcodeProjectAndTarget(node: Any?): Pair<String, String>? {
  val buildTarget = siblingPropertyValue(node, "buildTarget") ?: return null
  val projectName = buildTarget["project"]?.valueNode?.asJsonString() ?: return null
  val targetName = buildTarget["target"]?.valueNode?.asJsonString() ?: return null
  return projectName to targetName
}

/**
 * The grandparent path is only checked for existence and logged as an error when absent; the root
 * lookup itself uses the original file address.
 */
internal fun locateProjectRoot(fileAddress: FileAddress?): SharedProjectRootEntity? {
  val runConfigFolder = fileAddress?.parent()
  val projectRootPath = runConfigFolder?.parent()
  if (projectRootPath == null) {
    logger.error { "unsupported project structure" }
    return null
  }

  val projectRoot = lookupMercuryProjectRoot(fileAddress)

  if (projectRoot == null) {
    logger.warn { "unsupported location of run.json relative to project root" }
    return null
  }

  return projectRoot
}
