/*
 * Adds YAML-specific highlighting keys to the editor scheme, named for this language's id, and
 * passes 20 to createKey for each one.
 */
package fleet.language.yaml

import elnovia.model.EditorSchemeGenerator

internal class YamlEditorSchemeGenerator : EditorSchemeGenerator(yamlLanguageId.name) {
  val anchor = createKey("identifier.anchor", 20)
  val alias = createKey("identifier.alias", 20)
  val merge = createKey("punctuation.operator.merge", 20)

  val schema = createKey("schema", 20)
  val key = createKey("key", 20)
  val value = createKey("value", 20)
}
