/*
 * Supplies a polymorphic serializer for StatusApiMessage as a function object returning
 * KSerializer<Any>. Calling it builds a SealedClassSerializer with a fixed serial name and base
 * class, plus four subclass and serializer pairs.
 */
package fleet.git.protocol

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

// Builds the sealed serializer over the known StatusApiMessage subtypes.
@OptIn(InternalSerializationApi::class)
internal object StatusApiMessageChildSerializers : () -> KSerializer<Any> {
        /**
         * The two arrays are matched by position, so a subtype added to one must go at the same
         * index in the other. Each call builds a fresh serializer, and the cast drops the element
         * type.
         */
        override fun invoke(): KSerializer<Any> =
          SealedClassSerializer(
            "fleet.git.protocol.StatusApiMessage",
            StatusApiMessage::class,
            arrayOf(
              StatusApiMessage.StatusReport::class,
              StatusApiMessage.StatusReportDiff::class,
              StatusApiMessage.StatusUpdateEnd::class,
              StatusApiMessage.StatusUpdateStart::class
            ),
            arrayOf<KSerializer<out StatusApiMessage>>(
              StatusApiMessage.StatusReport.serializer(),
              StatusApiMessage.StatusReportDiff.serializer(),
              StatusApiMessage.StatusUpdateEnd.serializer(),
              StatusApiMessage.StatusUpdateStart.serializer()
            )
          ) as KSerializer<Any>
      }
