package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.StateCell

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.LazySettingsDocument
import fleet.schema.common.Schema
import fleet.schema.common.ValueSchema

/**
 * The text input of [setting], bound through its [schema] (a value schema, as the settings keys edited in a text
 * field have), in the form that names its options after the row: [applyPadding] lays the field out like the other
 * setting rows, stretched across the available width, and [shouldEnable] tells whether it can be edited.
 * A schema that is no value schema cannot bind a text, so nothing is drawn for it.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ElnoviaContext.renderTextInputField(
    lazyDocument: LazySettingsDocument,
    setting: SettingsKey<*>,
    schema: Schema,
    textMatcher: TextMatching.Matcher,
    resetCommand: StateCell<Any?>? = null,
    applyPadding: Boolean,
    shouldEnable: Boolean = true
) {
    val valueSchema = schema as? ValueSchema<Any> ?: return
    renderTextInputField(
        lazyDocument,
        setting,
        valueSchema,
        textMatcher,
        resetCommand,
        stretchHorizontally = applyPadding,
        enabled = shouldEnable
    )
}
