package elnovia.windowManagement.api

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** The desktop's file manager, handed down the coroutine context: `coroutineContext[FileManagerCoroutineContextElement]`. */
class FileManagerCoroutineContextElement(val fileManager: FileManager) : AbstractCoroutineContextElement(FileManagerCoroutineContextElement) {
  companion object : CoroutineContext.Key<FileManagerCoroutineContextElement>
}
