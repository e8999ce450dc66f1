/*
 * Configures the map value union so that a value may be the on/off alias, an integer, or a
 * boolean.
 */
package fleet.frontend.editor

import fleet.schema.common.UnionSchema

internal object FontFeaturesSettingMapCompanionValueSchemaClosure : (UnionSchema.Context) -> Unit {
  override fun invoke(context: UnionSchema.Context) {
    context.canBe(FontFeaturesSetting.Map.Companion.Value.OnOffAlias.schema)
    context.canBe(Int::class)
    context.canBe(Boolean::class)
  }
}
