/*
 * Registers editor scheme keys under the HTML language id's name; the tag-related keys use 20,
 * while the custom tag name key uses 30.
 */
package fleet.language.xml

import elnovia.model.EditorSchemeGenerator

class HtmlEditorSchemeGenerator : EditorSchemeGenerator(htmlId.name) {
  val tag = createKey("tag", 20)
  val tagName = createKey("tagName", 20)
  val customTagName = createKey("tagName.custom", 30)
  internal val attributeValue = createKey("attributeValue", 20)
  internal val attributeName = createKey("attributeName", 20)
  internal val entityReference = createKey("entityReference", 20)
}
