package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.WindowManager
import kotlin.coroutines.CoroutineContext

/** The call form of [CoroutineContext.getWindowManager]: the window manager of [context], or that of the thread. */
@JvmName("getWindowManagerOf")
fun getWindowManager(context: CoroutineContext): WindowManager = context.windowManager
