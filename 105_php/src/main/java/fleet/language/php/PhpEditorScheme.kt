package fleet.language.php

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.TextAttributesKey

/** The text attributes of PHP code: the keys of the editor scheme, suffixed with the language. */
object PhpEditorScheme : EditorSchemeGenerator("php") {
  /** Variables, as `$name` writes them. */
  val phpVariable: TextAttributesKey get() = variable

  /** Instance properties of classes. */
  val property: TextAttributesKey get() = this.field

  /** Static properties of classes. */
  val propertyStatic: TextAttributesKey get() = staticField

  /** Template parameters of doc comments. */
  val generic: TextAttributesKey get() = typeParameter
}
