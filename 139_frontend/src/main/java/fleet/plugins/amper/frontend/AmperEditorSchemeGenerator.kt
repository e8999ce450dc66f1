/*
 * Creates editor text attribute keys under the Amper language name for dependency scope, annotator
 * and add identifiers, each passing the same value 20.
 */
package fleet.plugins.amper.frontend

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.TextAttributesKey

internal class AmperEditorSchemeGenerator : EditorSchemeGenerator(AmperLang.name) {
  val Context: TextAttributesKey = createKey("identifier.dependency.scope", 20)
  val Annotator: TextAttributesKey = createKey("identifier.dependency.annotator", 20)
  val Add: TextAttributesKey = createKey("identifier.dependency.add", 20)
}
