/*
 * Each call builds a new serializer for the Recommended category singleton under its qualified
 * serial name, exposed as KSerializer<Any> through an unchecked cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object AvdSystemImageCategoryRecommendedClosure : () -> KSerializer<Any> {
  override fun invoke(): KSerializer<Any> =
    ObjectSerializer(
      "fleet.mercury.protocol.avdmanager.AvdSystemImage.Category.Recommended",
      AvdSystemImage.Category.Recommended, emptyArray<Annotation>()
    ) as KSerializer<Any>
}
