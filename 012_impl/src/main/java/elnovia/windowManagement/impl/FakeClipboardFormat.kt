package elnovia.windowManagement.impl

import elnovia.windowManagement.api.ClipboardFormat

/** A clipboard format of headless runs, known by its name only: formats of one name are equal. */
data class FakeClipboardFormat<T : Any>(val name: String) : ClipboardFormat<T>
