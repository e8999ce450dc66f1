/*
 * Maps a Long line number to the following one by adding one.
 */
package fleet.language.yaml

internal object YamlDeindentingEnterHandlersConditionTheYamlDocumentFragmentStopAtLineClosure : (Long) -> Long {
  override fun invoke(p1: Long) = p1 + 1
}
