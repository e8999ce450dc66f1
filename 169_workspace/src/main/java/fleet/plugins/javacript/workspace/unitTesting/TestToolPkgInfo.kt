/*
 * Holds a test tool's package name, bin script path and initial CLI options.
 */
package fleet.plugins.javacript.workspace.unitTesting

open class TestToolPkgInfo(val packageName: String, val binFilePath: String, val initialTestRunnerCliOptions: List<String>)
