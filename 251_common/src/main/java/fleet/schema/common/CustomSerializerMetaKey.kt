/*
 * Open-map key under which schema meta holds a custom DataSerializer.
 */
package fleet.schema.common

import fleet.util.openmap.Key
import fleet.util.serialization.DataSerializer

internal object CustomSerializerMetaKey: Key<DataSerializer<Any, Any>, Schema.Meta> {
}
