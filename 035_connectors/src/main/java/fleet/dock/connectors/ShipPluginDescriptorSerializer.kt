/*
 * Serializes ship descriptors by converting them to and from plugin descriptors, which use their
 * own serializer.
 */
package fleet.dock.connectors

import fleet.bundles.PluginDescriptor
import fleet.dock.api.ShipDescriptor
import fleet.util.serialization.DataSerializer

class ShipPluginDescriptorSerializer : DataSerializer<ShipDescriptor, PluginDescriptor>(PluginDescriptor.serializer()) {override fun fromData(value: PluginDescriptor): ShipDescriptor {return value.toShipDescriptor()
}
/**
 * Encoding converts through toPluginDescriptor.
 */
override fun toData(value: ShipDescriptor): PluginDescriptor {return value.toPluginDescriptor()
}
}
