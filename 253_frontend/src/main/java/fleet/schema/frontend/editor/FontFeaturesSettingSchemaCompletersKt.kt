/*
 * Registers completion for font-feature schema keys, attaching the Tag completer to both tag
 * values and list entries.
 */
package fleet.schema.frontend.editor

import fleet.frontend.editor.FontFeaturesSetting
import fleet.kernel.plugins.ContributionScope
import fleet.schema.frontend.schemaCompletion

fun ContributionScope.registerFontFeaturesSettingSchemaCompleters() {
  schemaCompletion(FontFeaturesSetting.Companion.Tag) { FontFeaturesSettingSchemaCompleters.Tag }
  schemaCompletion(FontFeaturesSetting.List.Entry.Companion.ShorthandOrExplicit) { FontFeaturesSettingSchemaCompleters.Tag } // reuses the Tag completer
}
