/*
 * Registers the vitest package, launched through dist/cli.js with no initial CLI options.
 */
package fleet.plugins.javacript.workspace.unitTesting

val vitestPackages: List<TestToolPkgInfo> = listOf(
  TestToolPkgInfo(packageName = "vitest", binFilePath = "dist/cli.js", initialTestRunnerCliOptions = listOf()),
)
