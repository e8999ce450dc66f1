package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Key

/** Whether [key] types a single letter; the call form of [Key.isLetterKey]. */
fun isLetterKey(key: Key): Boolean = key.isLetterKey
