package fleet.frontend.editor

import elnovia.model.components.TextInputData

/** The same input with all of its text selected, the caret at the end. */
fun TextInputData.selectAll(): TextInputData = withValue(content, 0L, content.length.toLong())

/** The input holding only [text], as if typed into an emptied field: nothing selected, caret at the end. */
fun TextInputData.clearAndTypeIn(text: String): TextInputData = withValue(text, text.length.toLong(), text.length.toLong())
