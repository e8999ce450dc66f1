/*
 * Collects the names of four AI functions, the documentation-search function among them, into one
 * list.
 */
package fleet.ai.frontend.functions

val FUNCTIONS_TO_REPORT: List<String> = listOf(getObject.name,
                                               getCurrentCode.name,
                                               callQAServiceFunctionName,
                                               getFile.name)
