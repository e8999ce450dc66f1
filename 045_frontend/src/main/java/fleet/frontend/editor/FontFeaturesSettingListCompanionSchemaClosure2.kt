/*
 * Supplies an array schema whose items use the font-features list entry schema.
 */
package fleet.frontend.editor

import fleet.schema.common.ArraySchema

internal object FontFeaturesSettingListCompanionSchemaClosure2 : () -> ArraySchema {
  override fun invoke(): ArraySchema =
    ArraySchema { FontFeaturesSetting.List.Entry.schema }
}
