/*
 * Renders a "Mock response" checkbox bound to providerSettings.mockedCompletion and, while a mock
 * is stored, a multi-line text input for editing it. Ticking the box stores a fixed placeholder
 * string and unticking stores null, both through pluginScope.changeAsync. Edits go first into the
 * local state mockInputState. Only non-empty text is written back to the settings. A derived cell
 * flags empty text, and that flag drives a validation popup on the input.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext
import elnovia.set
import elnovia.state
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal class AiCompletionInvocationViewAiCompletionProviderControlsClosure1x3(
    private val providerSettings: AiCompletionProviderSettingsEntity,
    private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(section: ElnoviaContext) {
        with(section) {
            // Holds the edited text apart from the stored setting, so an emptied field can be
            // shown and flagged without being persisted.
            val mockInputState = state(providerSettings.mockedCompletion) { providerSettings.mockedCompletion }
            // A null mock means "not mocked"; only an empty string is invalid
            val mockInputValidCell = rememberCell { read(mockInputState).let { it == null || it.isNotEmpty() } }
            Checkbox(
                providerSettings.mockedCompletion != null,
                { isChecked ->
                    pluginScope.changeAsync {
                        // Checking stores a non-empty placeholder, which passes validation at
                        // once; unchecking stores null, which hides the editor below.
                        providerSettings.set(
                            AiCompletionProviderSettingsEntity.mockedCompletionAttr,
                            if (isChecked) "mocked_completion_response" else null
                        )
                    }
                },
                verticalAlignment = Alignment.Top
            ) { renderName("Mock response", null) }

            // Visibility follows the stored entity value, not the local edit state.
            if (providerSettings.mockedCompletion != null) {
                Spacer(Modifier.height(SPACE))

                CellConsumer(
                    mockInputValidCell
                ) { isMockInputValid2 ->
                    val popupText = if (!isMockInputValid2.value) ValidationError("Should be non-empty") else null
                    val m = Modifier.padding(top = 4.dp).fillMaxWidth()
                    val inputModifier =
                        Modifier.validationErrorPopup(
                            popupText,
                            m,
                            PopupConstraints.ParentWidth
                        )

                    // A null state is shown as empty text.
                    val model = textInputModel(
                        read(mockInputState) ?: "",
                        onChange = { value: String ->
                            pluginScope.changeAsync {
                                // The local state takes every value, including "", so the validity
                                // cell and the popup react to an emptied field.
                                mockInputState.set(value)
                                // Empty text is never persisted: clearing "abc" leaves the setting
                                // at "abc" while the popup is shown.
                                if (value.isNotEmpty()) {
                                    pluginScope.changeAsync {
                                        providerSettings.set(
                                            AiCompletionProviderSettingsEntity.mockedCompletionAttr,
                                            value
                                        )
                                    }
                                }
                            }
                        },
                        mode = TextInputMode.MultiLine(1)
                    )
                    textInput(model, inputModifier)
                }
            }
        }
    }
}
