// Stands in for the member profile records of the team-tools API.
package circlet.client.api

data class TD_ProfileName(val firstName: String, val lastName: String)

data class TD_MemberProfile(val id: String, val username: String, val name: TD_ProfileName)
