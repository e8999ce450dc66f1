/*
 * Builds the kotlinx enum serializer for TestNodeType under its fully qualified name. The
 * file-level suppression is what allows calling the library's internal factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.common.run.api.test

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

internal object TestNodeTypeCompanionClosure : () -> KSerializer<TestNodeType> {
  override fun invoke(): KSerializer<TestNodeType> =
    createSimpleEnumSerializer("fleet.common.run.api.test.TestNodeType", TestNodeType.values())
}
