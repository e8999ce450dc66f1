/*
 * Gives a string schema accepting only the overscroll kinds Fixed, Half, Full and None.
 */
package fleet.frontend.editor

import fleet.schema.common.ExactValueSchema

internal object EditorRenderingSettingsKeysOverscrollKindClosure : () -> ExactValueSchema<String> {
  override fun invoke() = ExactValueSchema(String::class) { setOf("Fixed", "Half", "Full", "None") }
}
