/*
 * Builds a polymorphic serializer for the sealed Category type that pairs each of its four
 * subclasses with a serializer under its qualified serial name. The result is cast to
 * KSerializer<Any> so it fits a plain function type. The suppressions permit the library-internal
 * serializer classes and that unchecked cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object AvdSystemImageCategoryCompanionClosure : () -> KSerializer<Any> {
  /**
   * A new serializer is built on every call. The subclass array and the serializer array are
   * matched by position, so reordering one without the other pairs a class with the wrong
   * serializer.
   */
  override fun invoke(): KSerializer<Any> =
    SealedClassSerializer(
      /* serialName = */ "fleet.mercury.protocol.avdmanager.AvdSystemImage.Category",
      AvdSystemImage.Category::class,
      arrayOf(
        AvdSystemImage.Category.Forbidden::class,
        AvdSystemImage.Category.Other::class,
        AvdSystemImage.Category.Performant::class,
        AvdSystemImage.Category.Recommended::class
      ),
      arrayOf<KSerializer<out AvdSystemImage.Category>>(
        ObjectSerializer(
          "fleet.mercury.protocol.avdmanager.AvdSystemImage.Category.Forbidden",
          AvdSystemImage.Category.Forbidden, emptyArray<Annotation>()
        ),
        ObjectSerializer(
          "fleet.mercury.protocol.avdmanager.AvdSystemImage.Category.Other",
          AvdSystemImage.Category.Other, emptyArray<Annotation>()
        ),
        AvdSystemImage.Category.Performant.serializer(),
        ObjectSerializer(
          "fleet.mercury.protocol.avdmanager.AvdSystemImage.Category.Recommended",
          AvdSystemImage.Category.Recommended, emptyArray<Annotation>()
        )
      ),
      emptyArray()
    ) as KSerializer<Any>
}
