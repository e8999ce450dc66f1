package elnovia.windowManagement.api

import kotlinx.coroutines.CompletableDeferred

/** Completed once the program's own fonts are registered (or their registration gave up); text waits for it. */
val fontRegistrationLatch: CompletableDeferred<Unit> = CompletableDeferred()
