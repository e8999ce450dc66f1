/*
 * Turns each query match of grouped toolchain lists into a search result, pairing it with the
 * query text captured at construction and a null third argument.
 */
package fleet.toolchain.frontend.impl

import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsResult
import fleet.kernel.rete.Match

internal class ToolchainGotoProviderSearchClosure3(private val queryText: String) : suspend (Match<List<List<ToolchainItem>>>) -> GotoProviderWithSeparatedGroupsResult<ToolchainItem> {
    override suspend fun invoke(query: Match<List<List<ToolchainItem>>>): GotoProviderWithSeparatedGroupsResult<ToolchainItem> {
        return GotoProviderWithSeparatedGroupsResult(query.value, queryText, null)
    }
}
