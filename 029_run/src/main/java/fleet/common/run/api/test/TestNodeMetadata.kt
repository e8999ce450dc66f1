package fleet.common.run.api.test

import fleet.util.openmap.SerializableKey

/** A value kept in a test node's metadata map under its own [key]. */
interface TestNodeMetadata<T : TestNodeMetadata<T>> {
  val key: SerializableKey<T, TestNodeMetadataDomain>
}
