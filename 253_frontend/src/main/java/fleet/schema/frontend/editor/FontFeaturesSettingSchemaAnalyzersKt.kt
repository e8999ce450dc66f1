/*
 * Registers each font-feature schema key with its analyzer, so values of that schema type are
 * validated by the matching object.
 */
package fleet.schema.frontend.editor

import fleet.frontend.editor.FontFeaturesSetting
import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.schemaDataAnalyzer

/**
 * Binds three keys: tag, on/off map value alias, and shorthand-or-explicit list entry.
 */
fun ContributionScope.registerFontFeaturesSettingSchemaAnalyzers() {
  schemaDataAnalyzer(FontFeaturesSetting.Companion.Tag) { FontFeaturesSettingSchemaAnalyzers.Tag }
  schemaDataAnalyzer(FontFeaturesSetting.Map.Companion.Value.OnOffAlias) { FontFeaturesSettingSchemaAnalyzers.MapValueOnOffAlias }
  schemaDataAnalyzer(FontFeaturesSetting.List.Entry.Companion.ShorthandOrExplicit) { FontFeaturesSettingSchemaAnalyzers.ShorthandOrExplicitListEntry }
}
