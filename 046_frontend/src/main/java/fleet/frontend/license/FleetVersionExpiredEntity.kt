/*
 * Dialog entity type that carries one mutable text message.
 */
package fleet.frontend.license

import fleet.frontend.layout.DialogEntity

interface FleetVersionExpiredEntity : DialogEntity {
  var message: String
}
