/*
 * Node modifier that attaches the expected and actual texts as comparison metadata on a test node.
 * Each text may also carry a file address, and either address may be null while the texts are
 * required.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.api.FileAddress
import fleet.common.run.api.test.TestComparisonData
import fleet.workspace.run.api.test.TestNodeModifier
import fleet.workspace.run.api.test.addMetadata

internal class VisitComparisonModifier(
    private val expected: String,
    private val actual: String,
    private val expectedFile: FileAddress?,
    private val actualFile: FileAddress?,
) : (TestNodeModifier) -> Unit {

    override fun invoke(modifier: TestNodeModifier) {
        modifier.addMetadata(
            TestComparisonData(expected = expected, actual = actual, expectedFile = expectedFile, actualFile = actualFile)
        )
    }
}
