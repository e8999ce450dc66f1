package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.FileManagerCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** The file manager handed down [context], null when the context carries none. */
fun getFileManager(context: CoroutineContext): FileManager? = context[FileManagerCoroutineContextElement]?.fileManager
