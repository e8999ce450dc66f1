/*
 * Declares the YAML text attribute keys for anchors, aliases, merge operators, schema, keys and
 * values, each made by createKey with the same second argument.
 */
package fleet.language.yaml

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.TextAttributesKey

internal class YamlEditorSchemeGenerator : EditorSchemeGenerator(yamlLanguageId.name) {
  val anchor: TextAttributesKey = createKey("identifier.anchor", 20)
  val alias: TextAttributesKey = createKey("identifier.alias", 20)
  val merge: TextAttributesKey = createKey("punctuation.operator.merge", 20)
  val schema: TextAttributesKey = createKey("schema", 20)
  val key: TextAttributesKey = createKey("key", 20)
  val value: TextAttributesKey = createKey("value", 20)
}
