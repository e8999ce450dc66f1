package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Key

/** The same as the property [isWhitespaceKey], in call form. */
fun Key.isWhitespaceKey(): Boolean = isWhitespaceKey
