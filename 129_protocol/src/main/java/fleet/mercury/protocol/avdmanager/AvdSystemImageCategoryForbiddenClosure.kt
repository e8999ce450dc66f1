/*
 * Each call builds a new serializer for the Forbidden category singleton under its qualified
 * serial name, exposed as KSerializer<Any> through an unchecked cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object AvdSystemImageCategoryForbiddenClosure : () -> KSerializer<Any> {
  override fun invoke(): KSerializer<Any> =
    ObjectSerializer(
      "fleet.mercury.protocol.avdmanager.AvdSystemImage.Category.Forbidden",
      AvdSystemImage.Category.Forbidden, emptyArray<Annotation>()
    ) as KSerializer<Any>
}
