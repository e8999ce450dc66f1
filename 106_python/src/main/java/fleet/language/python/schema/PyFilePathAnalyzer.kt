/*
 * Checks that a run-file path value names a Python script, and flags the value's last path segment
 * with a weak warning when it does not.
 */
package fleet.language.python.schema

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.run.api.schema.RunFilePathAnalyzer
import fleet.schema.common.Schema
import fleet.schema.common.SchemaAnalysisResult
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import fleet.schema.frontend.kind.AllowedFileTypes

object PyFilePathAnalyzer : RunFilePathAnalyzer(true, AllowedFileTypes.FILE) {

    override suspend fun getActualResult(value: String, node: SyntaxNode, known: Schema.Problem?, fileAddress: FileAddress?) : SchemaAnalysisResult {
        // A problem that has already been found is reported by the base analyzer instead of this
        // check.
        if (known != null) {
            return super.getActualResult(value, node, known, fileAddress)
        }

        return if (PY_EXT.contains(value.extension()) || '$' in value) {
            SchemaAnalysisResult.NO_HIGHLIGHTS
        }
        else {
            // The name is the text after the last slash or backslash, so src\app/main.txt gives
            // main.txt.
            val name = value.takeLastWhile { it != '\\' && it != '/' }
            // Example: with endOffset 20 and name main.txt of 8 characters, the highlight spans
            // offsets 11 to 19.
            SchemaAnalysisResult.singleHighlight(node.endOffset.dec() - name.length, node.endOffset.dec(), NotPyScript(name))
        }
    }

    private class NotPyScript(name: String) : SimpleProblem("'${name}' is not a python script file", Severity.WeakWarning)
}
