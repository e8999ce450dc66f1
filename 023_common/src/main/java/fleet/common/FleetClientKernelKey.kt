package fleet.common

import fleet.kernel.KernelMetaKey

/**
 * Key of the kernel meta set on a client (frontend) kernel, whose value is the client; its absence
 * marks the workspace side.
 */
object FleetClientKernelKey : KernelMetaKey<Any>
