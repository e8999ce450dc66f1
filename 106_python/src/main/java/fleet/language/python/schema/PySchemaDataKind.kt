/*
 * Binds the Python protocol data kinds to their schema roles in a ContributionScope. Each kind is
 * linked, through a lambda, to an analyzer, a completer, a schema definition provider or a default
 * value provider. Some kinds receive more than one role.
 */
package fleet.language.python.schema

import fleet.kernel.plugins.ContributionScope
import fleet.python.protocol.DjangoCommand
import fleet.python.protocol.DjangoPort
import fleet.python.protocol.PyArguments
import fleet.python.protocol.PyFilePath
import fleet.python.protocol.PyTestFramework
import fleet.python.protocol.PyTestTarget
import fleet.python.protocol.PyTestTargetType
import fleet.python.protocol.PyTestTargets
import fleet.python.protocol.PyTestTargetsEntry
import fleet.schema.common.schemaDataAnalyzer
import fleet.schema.common.schemaDefinitionProvider
import fleet.schema.frontend.schemaCompletion
import fleet.schema.frontend.schemaDefaultValueProvider

/**
 * File extensions are written without a leading dot; internal, so the whole module can read them.
 */
internal val PY_EXT = arrayOf("py", "pyw", "pyi")
/**
 * Held as a Set<Char>, so callers test single characters with contains.
 */
internal val PYTEST_MODULE_TEST_INDICATORS = setOf('(', ')', '[', ']', ':')

/**
 * PyFilePath gets an analyzer, a completer and a default, while PyArguments and PyTestTargets
 * share one empty-list default provider.
 */
fun ContributionScope.registerPySchemaDataKinds() {
    schemaDataAnalyzer(PyFilePath) { PyFilePathAnalyzer }
    schemaDataAnalyzer(PyTestTarget) { PyTestTargetAnalyzer }
    schemaDataAnalyzer(PyTestTargetsEntry) { PyTestTargetsAnalyzer }
    schemaCompletion(PyFilePath) { PyFileCompleter }
    schemaCompletion(DjangoCommand) { DjangoCommandCompleter }
    schemaDefinitionProvider(PyTestFramework) { PyTestFrameworkSchemaDefinitionProvider }
    schemaDefinitionProvider(PyTestTargetType) { PyTargetTypeSchemaDefinitionProvider }
    schemaDefinitionProvider(DjangoPort) { DjangoPortSchemaDefinitionProvider }
    schemaDefaultValueProvider(PyFilePath) { EmptyStringDefaultValueProvider }
    schemaDefaultValueProvider(PyArguments) { EmptyStringListDefaultValueProvider }
    schemaDefaultValueProvider(PyTestTargets) { EmptyStringListDefaultValueProvider }
    // DjangoCommand pairs its completer with a dedicated default provider instead of an empty one.
    schemaDefaultValueProvider(DjangoCommand) { DjangoCommandDefaultValueProvider }
}
