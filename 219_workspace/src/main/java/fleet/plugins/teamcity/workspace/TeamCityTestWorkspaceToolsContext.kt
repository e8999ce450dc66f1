/*
 * Declares two configuration hooks that a workspace tools context implements, one keyed on RunTask
 * and one on TeamCityAttributes.
 */
package fleet.plugins.teamcity.workspace

import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.protocol.run.RunTask

interface TeamCityTestWorkspaceToolsContext {
    /**
     * By default, every RunTask matches and raw output stays unassigned.
     */
    fun testOutputParser(assignRawOutputToTests: Boolean = false, matcher: suspend (RunTask) -> Boolean = { true })
    fun testNodeReplacer(idResolver: (TeamCityAttributes) -> String? = { null })
}
