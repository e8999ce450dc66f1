/*
 * Supplies an empty font features list, built anew on each call.
 */
package fleet.frontend.editor

internal object EditorRenderingSettingsKeysFontFeaturesClosure : () -> FontFeaturesSetting.List {
  override fun invoke() = FontFeaturesSetting.List(emptyList())
}
