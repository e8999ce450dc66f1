package fleet.frontend.editor

import fleet.schema.common.ValueSchema

/**
 * Boolean alias values need no extra constraints beyond the default value schema.
 */
internal object FontFeaturesSettingMapCompanionValueBooleanAliasSchemaClosure : (ValueSchema.Context<Boolean>) -> Unit {
  override fun invoke(context: ValueSchema.Context<Boolean>) {
    // Nothing to configure; the value schema keeps its defaults.
  }
}
