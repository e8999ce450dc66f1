package elnovia.ui.components

import fleet.compose.theme.TestDataKey
import elnovia.ui.core.FocusNode

/** The focus node of a text input, under which tests find the input to type into. */
val TEXT_INPUT_FOCUS_REF_TEST_KEY: TestDataKey<FocusNode> = TestDataKey("text-input-focus-ref")
