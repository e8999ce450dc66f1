/*
 * Renders the editors for single settings keys and for toolchain choice on the settings screen.
 * renderBySchema is the entry point: it can filter a key out by its name, then picks an editor
 * from the schema. An exact-value schema gets a drop-down, a numeric or String value schema gets a
 * text field, a Boolean value schema gets a boolean control, and every other schema gets an
 * edit-in-JSON link. The text field keeps its own text and error state, converts typed text with
 * tryCast and checks it against the schema before handing valid values to a saga. An optional
 * reset cell lets the field re-sync once the document reports the committed value. The toolchain
 * functions draw their rows and report success as a Boolean.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsKey
import fleet.compose.theme.launchRestart
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.matches
import fleet.frontend.LocalPluginScope
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.frontend.settings.presentableName
import fleet.frontend.settings.units
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.saga
import fleet.plugins.misc.frontend.settings.editInJsonLink
import fleet.plugins.misc.frontend.settings.presentableNameFromSettingsKey
import fleet.plugins.misc.frontend.settings.settingsKeyNameMinWidth
import fleet.schema.common.Checkable
import fleet.schema.common.ExactValueSchema
import fleet.schema.common.Schema
import fleet.schema.common.SchemaCheckingFailure
import fleet.schema.common.SchemaCheckingSuccess
import fleet.schema.common.ValueSchema
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.frontend.impl.currentSelection

import java.util.concurrent.atomic.AtomicReference

import kotlin.reflect.KClass

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.readNonReactive
import elnovia.scope
import elnovia.set
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.dropDownList
import elnovia.ui.components.textInputModel
import elnovia.ui.core.boundary
import elnovia.ui.events.HandlerScope

/**
 * The plugin scope is read here, during composition, and passed into the inner content together
 * with the key, document, enabled flag and matcher. The content gets a minimum height of 24dp and
 * fills that height.
 */
@Composable
fun ElnoviaContext.renderForBoolean(
    lazyDocument: LazySettingsDocument,
    key: SettingsKey<Boolean>,
    textMatcher: TextMatching.Matcher,
    enabled: Boolean
) {
    val pluginScope = LocalPluginScope.current
    // the scope is keyed by the stored value, so the content is rebuilt when it changes
    scope(key.lazyQuerySettingsKey(lazyDocument)) {
        withModifier(Modifier.heightIn(min = 24.dp)) {
            withModifier(
                Modifier.fillMaxHeight(),
                ComponentsRenderForBooleanClosure1x1x1(key, lazyDocument, pluginScope, enabled, textMatcher)
            )
        }
    }
}

/**
 * This is a common drawing method for editing settings with the text input.
 * The settings value could be of a different Type, where schema validation is used to do the binding stuff.
 *
 * @param resetCommand in case we want to reset the textInput, we can send the reset command via this cell.
 * This way, outer components can trigger the reset on our text input
 * @param stretchHorizontally whenever the input field should take the whole available space or not.
 */
@Composable
fun <T : Any> ElnoviaContext.renderTextInputField(
    lazyDocument: LazySettingsDocument,
    settingsKey: SettingsKey<*>,
    schema: ValueSchema<T>,
    textMatcher: TextMatching.Matcher,
    resetCommand: StateCell<Any?>? = null,
    stretchHorizontally: Boolean,
    enabled: Boolean = true
) {
    // units may be null, and then no unit label is drawn at the end of the row.
    val units = settingsKey.units
    val currentValue = settingsKey.lazyQuerySettingsKey(lazyDocument)
    // The starting text is the stored value's toString(), so an Int of 42 shows as "42"; enabled
    // is given both as the state argument and to the input data.
    val textInputState = state(enabled) { createTextInputData(currentValue.toString(), enabled = enabled) }
    // A null error means the field is clean, which reformat checks before it resets anything.
    val errorState = state(ComponentsRenderTextInputFieldErrorStateClosure)
    val pluginScope = LocalPluginScope.current

    // Save handler with three outcomes. For an Int schema, "12a" fails the cast, "12" becomes 12
    // and is then checked, and a failed check shows its result as the error.
    val handleChange: HandlerScope.(String) -> Unit = { newValue ->
        val convertedNewValue = newValue.tryCast(schema.type)
        val checkingResult = convertedNewValue?.let { schema.check(Checkable(it)) }
        when {
            // When the text can't even be converted, the raw string is checked so that the
            // schema's first violation message can be shown. If that check isn't a failure, the
            // text falls back to a message naming the type's simple name, such as "Expected a
            // valid Int".
            convertedNewValue == null -> {
                // we can't even cast properly
                val errorText = (schema.check(Checkable(newValue)) as? SchemaCheckingFailure)
                    ?.violations?.first()?.problem?.message
                    ?: "Expected a valid ${schema.type.simpleName}"
                errorState.update(ComponentsRenderTextInputFieldHandleChangeClosure1x1(errorText))
            }
            checkingResult is SchemaCheckingFailure ->
                errorState.update(ComponentsRenderTextInputFieldHandleChangeClosure1x2(checkingResult))
            // Only this branch passes a value on: the key, the document, the converted value and
            // errorState go to a saga in the plugin scope.
            checkingResult is SchemaCheckingSuccess -> pluginScope.saga(
                body = ComponentsRenderTextInputFieldHandleChangeClosure1x3(settingsKey, lazyDocument, convertedNewValue, errorState)
            )
        }
    }

    // Reset protocol: reformat puts the committed value into the cell, and this effect is keyed on
    // both the cell and the stored value. Example: the user types 5 and leaves the field, so the
    // cell holds 5. Nothing happens until the document reads 5. Then the text becomes "5", the
    // error is cleared, and the cell is set back to null, so the reset fires once.
    if (resetCommand != null) {
        val shouldReset = read(resetCommand)
        launchRestart(shouldReset, currentValue) {
            // reset on command
            if (shouldReset != null && currentValue == shouldReset) {
                textInputState.update { createTextInputData(currentValue.toString(), enabled = enabled) }
                errorState.update { null }
                resetCommand.set(null)
            }
        }
    }

    // reset should not notify about error
    val reset: HandlerScope.(String) -> Unit = {
        val valueToReset = settingsKey.lazyQuerySettingsKey(lazyDocument)
        textInputState.update(ComponentsRenderTextInputFieldResetClosure1x1(valueToReset))
        errorState.update(ComponentsRenderTextInputFieldResetClosure1x2)
    }

    // unfocus - reset should clear error, but only if there is no error already present
    val reformat: HandlerScope.(String) -> Unit = { newValue ->
        // if there is no error previously, we reset to the value typed once it is the one in effect
        // (its write, a first one making the settings file, may not have reached the document yet),
        // otherwise err should be shown until we reset
        if (errorState.readNonReactive() == null) {
            // reformat acts only when no error is showing. With a cell, it stores the typed text
            // converted to schema.type, which is null if it doesn't convert, and leaves the
            // re-sync to the effect above. Without a cell, it calls reset at once, which re-reads
            // the stored value and updates the text and error state.
            if (resetCommand != null) resetCommand.set(newValue.tryCast(schema.type)) else reset(newValue)
        }
    }

    // The handlers are wired here: save goes to handleChange, reset to reset, and end of edit to
    // reformat.
    val textInputModel = textInputModel(textInputState, save = handleChange, reset = reset, endEdit = reformat)

    // renderBySchema passes true only for String schemas, so numeric fields keep their natural
    // width.
    Row(modifier = if (stretchHorizontally) Modifier.fillMaxWidth() else Modifier, verticalAlignment = Alignment.CenterVertically) {
        // The name column has a minimum width of settingsKeyNameMinWidth, so the input starts at
        // least that far into the row.
        withModifier(
            Modifier.widthIn(min = settingsKeyNameMinWidth),
            ComponentsRenderTextInputFieldClosure3x1(settingsKey, textMatcher)
        )

        Spacer(Modifier.width(8.dp))

        // The input model and errorState are drawn inside a boundary.
        boundary(ComponentsRenderTextInputFieldClosure3x2(textInputModel, errorState))

        // The label shows the unit's presentable name after an 8dp gap.
        units?.let {
            Spacer(Modifier.width(8.dp))
            UiText(units.presentableName)
        }
    }
}

/**
 * Only String, Int, Long, Float and Double are handled, and any other class gives null. For
 * example, "3.5" gives null for Int and 3.5 for Double. A String passes through unchanged, so
 * String schemas never reach the cast-failure branch.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : Any> String.tryCast(clazz: KClass<T>): T? = when (clazz) {
    String::class -> this as T
    Int::class -> this.toIntOrNull() as T?
    Long::class -> this.toLongOrNull() as T?
    Float::class -> this.toFloatOrNull() as T?
    Double::class -> this.toDoubleOrNull() as T?
    else -> null
}

@Suppress("UNCHECKED_CAST")
@Composable
private fun <T : Any> ElnoviaContext.renderDropDownList(
    lazyDocument: LazySettingsDocument,
    key: SettingsKey<*>,
    schema: ExactValueSchema<T>,
    textMatcher: TextMatching.Matcher, enabled: Boolean) {
    // The key is narrowed to SettingsKey<T> so that its type matches the schema's for the
    // selection handler.
    key as? SettingsKey<T> ?: return
    val pluginScope = LocalPluginScope.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        withModifier(
            Modifier.widthIn(min = settingsKeyNameMinWidth),
            ComponentsRenderDropDownListClosure1x1(key, textMatcher)
        )
        Spacer(Modifier.width(8.dp))
        // The stored value is passed as the current selection.
        val oldValue = key.lazyQuerySettingsKey(lazyDocument)
        // The option list is memoized from the schema.
        val options = memo(ComponentsRenderDropDownListClosure1x2(schema))
        // Weight 1 makes the list fill the rest of the row; a selection goes to a closure holding
        // the plugin scope, the key and the document.
        dropDownList(
            options, oldValue, ComponentsRenderDropDownListClosure1x3, Modifier.weight(1f), enabled,
            onOptionSelected = ComponentsRenderDropDownListClosure1x4(pluginScope, key, lazyDocument)
        )
    }
}

/**
 * Fallback for schemas that have no inline editor. The plugin scope and the window are read at
 * composition, so the click handler can start its saga with them later.
 */
@Composable
private fun ElnoviaContext.renderEditInJson(lazyDocument: LazySettingsDocument, key: SettingsKey<*>, textMatcher: TextMatching.Matcher, enabled: Boolean) {
    val pluginScope = LocalPluginScope.current
    val window = LocalWindowEntity.current
    editInJsonLink(key, textMatcher, enabled) {
        pluginScope.saga(body = ComponentsRenderEditInJsonClosure1x1(lazyDocument, key, window))
    }
}

/**
 * @param filterByMatcher - when you want to substitute matching logic on your own, to avoid
 * matching it against schema key.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ElnoviaContext.renderBySchema(key: SettingsKey<*>,
                                lazyDocument: LazySettingsDocument,
                                schema: Schema,
                                textMatcher: TextMatching.Matcher,
                                filterByMatcher: Boolean = false,
                                resetCommand: StateCell<Any?>,
                                enabled: Boolean) {
    // The shown name is presentableName, or a name derived from key.key when that is null; here it
    // is used only for filtering.
    val name = key.presentableName ?: key.key.presentableNameFromSettingsKey()
    // With filterByMatcher, keys whose name doesn't match render nothing; otherwise the matcher is
    // passed down unchanged.
    if (filterByMatcher && !textMatcher.matches(name)) {
        return
    }

    // ExactValueSchema is tested first, so if it is also a ValueSchema it still gets a drop-down.
    when (schema) {
        is ExactValueSchema<*> ->
            renderDropDownList(lazyDocument, key, schema as ExactValueSchema<Any>, textMatcher, enabled)
        is ValueSchema<*> -> when (schema.type) {
            // Numeric types get a text field that keeps its natural width.
            Int::class,
            Long::class,
            Float::class,
            Double::class ->
                renderTextInputField(lazyDocument, key, schema as ValueSchema<Any>, textMatcher, resetCommand, false, enabled)
            // Strings get a text field that fills the row.
            String::class ->
                renderTextInputField(lazyDocument, key, schema as ValueSchema<Any>, textMatcher, resetCommand, true, enabled)
            // Boolean schemas get the boolean control; other value types and non-value schemas get
            // the JSON link.
            Boolean::class -> {
                val booleanKey = (key ?: return) as SettingsKey<Boolean>
                renderForBoolean(lazyDocument, booleanKey, textMatcher, enabled)
            }
            else ->
                renderEditInJson(lazyDocument, key, textMatcher, enabled)
        }
        else ->
            renderEditInJson(lazyDocument, key, textMatcher, enabled)
    }
}

/**
 * Drawing stuff related to toolchain chooser.
 * @return true in case validation is success.
 */
@Composable
fun ElnoviaContext.renderToolchainChooser(binding: ActiveToolchainBindEntity,
                                        descriptor: ToolchainSettingsDescriptorEntity,
                                        textMatcher: TextMatching.Matcher): Boolean {
    // The flag starts as false and is handed to the row content. Column and Row run their content
    // inline, so only what that content stores during this call counts. A stored null or false
    // both make the result false.
    val validationSuccess = AtomicReference<Boolean?>(false)
    Column {
        Row(content = ComponentsRenderToolchainChooserClosure1x1(descriptor, textMatcher, binding, validationSuccess))
    }
    return validationSuccess.get() == true
}

/**
 * Used for some toolchains, when we have to choose an SDK.
 * @return true in case an sdk is selected;
 */
@Composable
internal fun ElnoviaContext.sdkChooser(binding: ActiveToolchainBindEntity, descriptor: ToolchainSettingsDescriptorEntity): Boolean {
    val pluginScope = LocalPluginScope.current
    val windowEntity = LocalWindowEntity.current
    // The selection is read once at composition and used both for the error message and for the
    // return value.
    val currentSelection = binding.currentSelection

    Column {
        // A message exists only when nothing is effectively selected and the descriptor defines a
        // missing-toolchain message; otherwise it is null.
        val validationErrorMessage = run {
            descriptor.missingToolchainMessage?.takeIf { currentSelection.effective == null }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            content = ComponentsSdkChooserClosure1x1(binding, currentSelection, validationErrorMessage, descriptor, pluginScope, windowEntity)
        )
        // The message is shown under the row, after 6dp, as small multiline text in the dangerous
        // colour.
        if (validationErrorMessage != null) {
            Spacer(Modifier.height(6.dp))
            UiText(text = validationErrorMessage, color = theme[ThemeKeys.textDangerous], style = TextStyleKeys.small, paragraphStyle = ElnoviaParagraphStyle.multiline)
        }
    }

    // The result depends only on an effective selection existing, even when the descriptor defines
    // no message.
    return currentSelection.effective != null
}
