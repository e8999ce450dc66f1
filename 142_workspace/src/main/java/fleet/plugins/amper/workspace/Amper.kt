/*
 * Defines the run-task meta key whose presence turns off the pseudo-terminal on Windows.
 */
package fleet.plugins.amper.workspace

internal const val IS_TEST = "IS_TEST"
