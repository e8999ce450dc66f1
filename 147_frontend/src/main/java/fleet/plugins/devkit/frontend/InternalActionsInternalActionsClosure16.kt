/*
 * Action that gets the Unsafe instance through reflection, allocates one byte, does a raw write to
 * address 1 and a read from the new allocation, then stops propagation.
 */
package fleet.plugins.devkit.frontend

import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate
import sun.misc.Unsafe

internal object InternalActionsInternalActionsClosure16 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(scope: CoroutineScope, context: ActionContext): Propagate {
    // theUnsafe is a private static field, so it is made accessible and read with a null receiver.
    val field = Unsafe::class.java.getDeclaredField("theUnsafe")
    field.isAccessible = true
    val unsafe = field.get(null) as Unsafe
    val pointer = unsafe.allocateMemory(1)
    // Writes to an invalid address
    unsafe.putAddress(1, 10)
    unsafe.getAddress(pointer)
    return Propagate.STOP
  }
}
