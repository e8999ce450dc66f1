package fleet.mercury.frontend.highlighting

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.TextAttributesKey

/** The editor scheme keys of Swift: the shared keys with the Swift suffix, plus the kinds only Swift has. */
class SwiftEditorSchemeGenerator : EditorSchemeGenerator("swift") {
  val directive: TextAttributesKey = createKey("keyword.directive", 20)
  val attribute: TextAttributesKey = createKey("metadata.attribute", 25)
  val protocol: TextAttributesKey = createKey("identifier.type.protocol", 20)
  val property: TextAttributesKey = createKey("identifier.property", 20)
  val enumValue: TextAttributesKey = createKey("identifier.enumValue", 20)
}
