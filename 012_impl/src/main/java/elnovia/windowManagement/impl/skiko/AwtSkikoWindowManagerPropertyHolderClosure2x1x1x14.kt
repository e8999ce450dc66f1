package elnovia.windowManagement.impl.skiko

/** Whether keys are named by the key codes of the modifier layers. */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x14 : () -> Boolean {
  override fun invoke(): Boolean = AwtSkikoWindowManager.useKeyCodesFromModifierLayers
}
