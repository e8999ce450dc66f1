package elnovia.windowManagement.api

/** The windows of the program and the desktop services around them. */
interface WindowManager

/** The window manager of the current thread, when one is set. */
val windowManagerThreadLocal: ThreadLocal<WindowManager?> = ThreadLocal()
