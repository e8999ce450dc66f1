package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Key

/** The same as the property [isCharacterKey], in call form. */
fun Key.isCharacterKey(): Boolean = isCharacterKey
