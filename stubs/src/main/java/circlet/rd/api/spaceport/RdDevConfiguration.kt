// Stands in for the team-tools API's dev configuration record (circlet.rd.api.spaceport).
package circlet.rd.api.spaceport

/** A dev configuration: the template dev environments are made from. */
data class RdDevConfiguration(
  val id: String,
  val name: String,
  val instanceTypeName: String,
  val sshEnabled: Boolean?,
)
