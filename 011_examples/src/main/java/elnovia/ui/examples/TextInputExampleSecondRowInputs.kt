package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/** An empty input that shows its placeholder. */
internal val TextInputExampleSecondRowInput1: @Composable ElnoviaContext.() -> Unit = {
    textInput(model = textInputModel(), placeholder = "Default input")
}

/** An input that starts with a text. */
internal val TextInputExampleSecondRowInput2: @Composable ElnoviaContext.() -> Unit = {
    textInput("Input with text")
}

/** A password input: what is typed is masked. */
internal val TextInputExampleSecondRowInput3: @Composable ElnoviaContext.() -> Unit = {
    textInput(model = textInputModel(isPassword = true), placeholder = "Password")
}

/** An input with a leading icon. */
internal val TextInputExampleSecondRowInput4: @Composable ElnoviaContext.() -> Unit = {
    textInput(model = textInputModel(), placeholder = "With icon", icon = ThemeKeys.chevronRightIcon)
}
