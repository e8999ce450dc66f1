/*
 * Describes the mocha package: its bin script path and no initial CLI options.
 */
package fleet.plugins.javacript.workspace.unitTesting

val mochaPackages = listOf(
  TestToolPkgInfo("mocha", "bin/mocha.js", listOf()),
)
