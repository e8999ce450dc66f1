package fleet.dock.connectors.fus

/**
 * Inline wrapper gives product codes their own type with no boxing at runtime.
 */
@JvmInline
value class ProductCode(val value: String)

/** The product code of this program, as text. */
val fleetProductCode: String get() = FleetProductCode.value
