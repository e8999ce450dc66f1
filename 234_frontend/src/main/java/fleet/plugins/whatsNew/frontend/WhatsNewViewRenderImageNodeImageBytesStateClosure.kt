/*
 * Always returns null, the case the image renderer draws as a placeholder.
 */
package fleet.plugins.whatsNew.frontend

internal object WhatsNewViewRenderImageNodeImageBytesStateClosure : () -> ImageBytes? {
  override fun invoke(): ImageBytes? = null
}
