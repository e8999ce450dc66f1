/*
 * Builds, on each call, a sealed-class serializer for ProcessAttachInfo that covers its local and
 * socket subclasses, then widens it to a serializer of Any.
 */
package fleet.protocol.debug

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object ProcessAttachInfoCompanionClosure : Function0<KSerializer<Any>> {
  /**
   * The two arrays pair up by position, so each subclass must sit at the same index as its own
   * serializer.
   */
  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(): KSerializer<Any> = 
    SealedClassSerializer("fleet.protocol.debug.ProcessAttachInfo", ProcessAttachInfo::class, arrayOf(ProcessAttachInfo.LocalProcessAttachInfo::class, ProcessAttachInfo.SocketProcessAttachInfo::class), arrayOf(ProcessAttachInfo.LocalProcessAttachInfo.serializer(), ProcessAttachInfo.SocketProcessAttachInfo.serializer())) as KSerializer<Any>
}
