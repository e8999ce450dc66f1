/*
 * Accepts line numbers up to and including the captured lastLineNumber.
 */
package fleet.language.yaml

internal class YamlDeindentingEnterHandlersConditionTheYamlDocumentFragmentStopAtLineClosure2(private val lastLineNumber: Long) : (Long) -> Boolean {
  override fun invoke(p1: Long) = p1 <= lastLineNumber
}
