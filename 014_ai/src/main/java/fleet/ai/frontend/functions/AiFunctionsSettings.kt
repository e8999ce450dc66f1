/*
 * Gathers the names of five AI functions, including the QA one, into one list.
 */
package fleet.ai.frontend.functions

val FUNCTIONS_TO_REPORT = listOf(getObject.name, getCurrentCode.name, callQAServiceFunctionName, getFile.name, runTerminalCommandFunction.name)
