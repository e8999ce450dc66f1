package fleet.language.xml

import elnovia.model.EditorSchemeGenerator

/**
 * Highlighting keys for HTML; custom tag names use a higher value than ordinary ones.
 */
class HtmlEditorSchemeGenerator : EditorSchemeGenerator(htmlId.name) {
  val Tag = createKey("tag", 20)
  val TagName = createKey("tagName", 20)
  val CustomTagName = createKey("tagName.custom", 30)
  internal val AttributeValue = createKey("attributeValue", 20)
  internal val AttributeName = createKey("attributeName", 20)
  internal val EntityReference = createKey("entityReference", 20)
}
