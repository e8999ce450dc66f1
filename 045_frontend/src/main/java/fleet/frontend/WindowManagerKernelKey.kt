/*
 * Kernel metadata key under which a WindowManager value is stored.
 */
package fleet.frontend

import fleet.kernel.KernelMetaKey
import elnovia.windowManagement.api.WindowManager

object WindowManagerKernelKey: KernelMetaKey<WindowManager>
