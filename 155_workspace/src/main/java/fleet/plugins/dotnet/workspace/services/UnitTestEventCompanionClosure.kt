/*
 * Creates a new kotlinx SealedClassSerializer on each invoke that handles the UnitTestEvent
 * subclasses listed here, each through its own generated serializer, all under one fixed serial
 * name.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlin.reflect.KClass

/** Builds the polymorphic serializer for the sealed [UnitTestEvent] hierarchy. */
internal object UnitTestEventCompanionClosure: () -> KSerializer<Any> {
  /**
   * The casts are unchecked, and they widen each class and serializer to Any so the result fits
   * the declared function type.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> {
    val baseClass = UnitTestEvent::class as KClass<Any>
    // Subclasses and subclass serializers are matched by position, so the two arrays must name the
    // same classes in the same order. A subclass missing from them cannot be encoded through this
    // serializer.
    return SealedClassSerializer(
      serialName = "fleet.plugins.dotnet.workspace.services.UnitTestEvent",
      baseClass = baseClass,
      subclasses = arrayOf(
        UnitTestEvent.NodeAdded::class as KClass<Any>,
        UnitTestEvent.NodeChanged::class as KClass<Any>,
        UnitTestEvent.NodeOutput::class as KClass<Any>,
        UnitTestEvent.NodeRemoved::class as KClass<Any>,
        UnitTestEvent.SessionFinished::class as KClass<Any>,
        UnitTestEvent.TestTreeInitial::class as KClass<Any>,
        UnitTestEvent.UnitTestDebugProcessRequest::class as KClass<Any>,
      ),
      subclassSerializers = arrayOf(
        UnitTestEvent.NodeAdded.serializer(),
        UnitTestEvent.NodeChanged.serializer(),
        UnitTestEvent.NodeOutput.serializer(),
        UnitTestEvent.NodeRemoved.serializer(),
        UnitTestEvent.SessionFinished.serializer(),
        UnitTestEvent.TestTreeInitial.serializer(),
        UnitTestEvent.UnitTestDebugProcessRequest.serializer(),
      ),
    ) as KSerializer<Any>
  }
}
