/*
 * Renders a full-width row holding a text field for the Prettier binary path, bound to
 * specificBinarySetting. On each composition it reads modeSetting from the same lazy document and
 * passes whether the mode equals Enabled as the field's last flag. Because of this, the field
 * becomes editable or locked as the mode changes. resetCommand is handed on to the field
 * unchanged.
 */
package fleet.plugins.prettier.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.layout.renderTextInputField
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.plugins.prettier.common.PrettierSettings
import fleet.schema.common.ValueSchema

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * modeSetting is only read here, to decide whether the path field is editable.
 */
internal class PrettierSettingsCustomUISpecificBinaryCustomUIClosure1x1(private val modeSetting: SettingsKey<PrettierSettings.Mode>,
                                                                      private val specificBinarySetting: SettingsKey<String>) : @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(effectiveScope: ElnoviaContext,
                      lazyDocument: LazySettingsDocument,
                      matcher: TextMatching.Matcher,
                      resetCommand: StateCell<Any?>) {
    with(effectiveScope) {
      Column {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
          // Any mode other than Enabled gives false, and so does a null result, because == with
          // null is false. The schema cast below throws if specificBinarySetting has no schema or
          // its schema is not a ValueSchema.
          val mode = lazyQuerySettingsKey(modeSetting, lazyDocument)
          // The binary path can only be edited when the mode is Enabled
          renderTextInputField(lazyDocument,
                               specificBinarySetting,
                               specificBinarySetting.schema!! as ValueSchema<String>,
                               matcher,
                               resetCommand,
                               true,
                               mode == PrettierSettings.Mode.Enabled)
        }
      }
    }
  }
}
