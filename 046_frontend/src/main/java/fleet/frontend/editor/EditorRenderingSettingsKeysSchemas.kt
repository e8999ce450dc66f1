package fleet.frontend.editor

import elnovia.ui.components.editor.CaretRenderers
import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

// Schemas and lazy defaults of EditorRenderingSettingsKeys, each taken from its closure.

internal inline fun <reified T> editorRenderingSchema(defaultLazyValue: Lazy<T>): Schema =
  schemaForType(typeOf<T>(), defaultLazyValue.value)

internal fun overscrollKindSchema(): Schema = EditorRenderingSettingsKeysOverscrollKindClosure()

internal fun caretShapeDefault(): CaretRenderers = EditorRenderingSettingsKeysCaretShapeClosure()

internal fun lineSpacingSchema(): Schema = EditorRenderingSettingsKeysLineSpacingClosure()

internal fun fontFamilySchema(): Schema = EditorRenderingSettingsKeysFontFamilyClosure()

internal fun fontSizeSchema(): Schema = EditorRenderingSettingsKeysFontSizeClosure()

internal fun fontWeightSchema(): Schema = EditorRenderingSettingsKeysFontWeightClosure()

internal fun fontFeaturesDefault(): FontFeaturesSetting = EditorRenderingSettingsKeysFontFeaturesClosure()
